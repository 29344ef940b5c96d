/*
 * Drives the account screens with the real AccountViewModel against the stub server; each test
 * starts from a newly registered, logged-in user with a unique username. Compose content is set
 * per test, or a whole activity is launched where the screen lives in one. Started activities are
 * read back from Robolectric's queue through nextStarted. The payment tests compare the started
 * checkout intent with the payment the stub server recorded for this user's email.
 */
package com.norlarel.fynecine.ui.account

import android.content.Intent
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.norlarel.fynecine.FynecineApplication
import com.norlarel.fynecine.TestServer
import com.norlarel.fynecine.isShown
import com.norlarel.fynecine.ui.payment.PixCheckoutActivity
import com.norlarel.fynecine.waitFor
import com.norlarel.fynecine.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {
    /**
     * The rule hosts the content given to setContent in its own activity.
     */
    @get:Rule
    val rule = createComposeRule()

    private val app get() = RuntimeEnvironment.getApplication() as FynecineApplication
    private val stub = TestServer.stub
    private lateinit var username: String
    private val email get() = "$username@example.com"

    /**
     * Logs out first, so the new registration starts from a clean session.
     */
    @Before
    fun loggedIn() = runBlocking {
        app.authRepository.logout()
        username = TestServer.uniqueName("carla")
        app.authRepository.register("Carla", username, email, "segredo1", "dev-1", "Pixel", "mobile")
        // Makes Unit the last expression, so the function returns Unit as JUnit requires of a
        // @Before method.
        Unit
    }

    /**
     * A new view model per call, sharing the application's repository and session manager.
     */
    private fun viewModel() = AccountViewModel(app.authRepository, app.sessionManager)

    /**
     * Each call consumes one intent from Robolectric's started-activity queue, waiting until one
     * is there.
     */
    private fun nextStarted(): Intent {
        var started: Intent? = null
        rule.waitFor { started = shadowOf(app).nextStartedActivity; started != null }
        return started!!
    }

    @Test
    fun changedNameShowsAfterReload() {
        var toDevices = false
        // The third callback sets toDevices, which the tap on the devices row must trigger.
        rule.setContent { AccountScreen(viewModel(), {}, { toDevices = true }) }
        // The username line appearing shows that the account has loaded.
        rule.waitForText("@$username")
        rule.onNodeWithText("Nome").performTextInput("Carla Nova")
        rule.onNodeWithText("Salvar").performScrollTo().performClick()
        rule.waitForText("Dados atualizados.")
        // Nodes with a SetText action are excluded, so the match is the name shown as plain text,
        // not the text field that was just typed into.
        rule.waitFor { rule.onAllNodes(hasText("Carla Nova") and !hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }

        rule.onNodeWithText("Dispositivos conectados").performScrollTo().performClick()
        rule.waitFor { toDevices }
    }

    @Test
    fun devicesListAndOneDisconnects() {
        // A second session for the same account, so the list holds two devices.
        runBlocking { app.authRepository.login(username, "segredo1", "dev-2", "TV da Sala", "tv") }
        val vm = viewModel()
        rule.setContent { DeviceManagementScreen(vm) {} }
        rule.waitForText("Pixel")
        // Rows are checked only once the view model has finished loading.
        rule.waitFor { !vm.state.value.isLoading }
        rule.onNodeWithText("TV da Sala").assertExists()
        rule.onNodeWithText("Este dispositivo").assertExists()
        // The button whose parent also holds the first device's name, so only that device's row is
        // disconnected.
        rule.onNode(hasText("Desconectar") and hasParent(hasAnyChild(hasText("Pixel")))).performClick()
        rule.waitForText("Dispositivo desconectado.")
        rule.waitFor { !rule.isShown("Pixel") }
        rule.onNodeWithText("TV da Sala").assertExists()
    }

    @Test
    fun addedCouponRedeemsAndUnknownOneShowsError() {
        // A unique code, so coupons added by other tests cannot match.
        val code = TestServer.uniqueName("CUPOM")
        stub.addCoupon(code, "premium", 30)
        val vm = viewModel()
        rule.setContent { RedeemCouponScreen(vm) {} }
        rule.waitFor { !vm.state.value.isLoading }
        // While the field is still empty, the redeem button must be disabled.
        rule.onNodeWithText("Resgatar").assertIsNotEnabled()
        rule.onNodeWithText("Código do cupom").performTextInput("NAOEXISTE")
        rule.onNodeWithText("Resgatar").performClick()
        rule.waitForText("Cupom inválido ou inexistente.")

        // Cleared first, because performTextInput adds to the text already in the field.
        rule.onNodeWithText("Código do cupom").performTextClearance()
        rule.onNodeWithText("Código do cupom").performTextInput(code)
        rule.onNodeWithText("Resgatar").performClick()
        rule.waitForText("Cupom resgatado com sucesso!")
        // After redeeming, the account must report a plan.
        rule.waitFor { vm.state.value.user?.hasPlan == true }
    }

    /**
     * A 1400 dp tall screen, so every plan's button is composed at once and onFirst and onLast
     * reach the first and last plans.
     */
    @Test
    @Config(qualifiers = "h1400dp")
    fun tvPlanCreatesPixAndOpensItsCheckoutOthersOpenTheVipDashboard() {
        rule.setContent { PlansScreen(viewModel()) {} }
        rule.waitForText("TV ao Vivo Mensal")
        // The first plan's button starts VipDashboardActivity instead of creating a payment.
        rule.onAllNodesWithText("Assinar").onFirst().performClick()
        assertEquals(VipDashboardActivity::class.java.name, nextStarted().component?.className)

        rule.onAllNodesWithText("Assinar").onLast().performClick()
        val opened = nextStarted()
        // Exactly one payment must be recorded for this user's email; single fails on none or on
        // more than one.
        val payment = stub.payments.single { it["email"] == email }
        // The last plan creates its payment with plan_id 3.
        assertEquals(3, payment["plan_id"])
        assertEquals(PixCheckoutActivity::class.java.name, opened.component?.className)
        val url = opened.getStringExtra(PixCheckoutActivity.EXTRA_CHECKOUT_URL)
        // The checkout URL is the stub server's origin followed by the payment's id.
        assertEquals("${stub.origin}/pix/checkout/${payment["id"]}", url)

        // Building the activity from the started intent shows whether it actually loads that URL.
        val checkout = Robolectric.buildActivity(PixCheckoutActivity::class.java, opened).setup().get()
        // Relies on the layout: the content frame's first child is a FrameLayout whose first child
        // is the WebView.
        val frame = checkout.findViewById<FrameLayout>(android.R.id.content)!!.getChildAt(0) as FrameLayout
        assertEquals(url, shadowOf(frame.getChildAt(0) as WebView).lastLoadedUrl)
    }

    @Test
    @Config(qualifiers = "h1400dp")
    fun vipDashboardCheckoutCreatesPixForTheChosenPlan() {
        // The dashboard activity is launched directly; the rule finds its Compose content.
        ActivityScenario.launch(VipDashboardActivity::class.java)
        rule.waitForText("Premium Mensal")
        rule.onAllNodesWithText("Assinar").onFirst().performClick()
        val opened = nextStarted()
        val payment = stub.payments.single { it["email"] == email }
        // The first plan on the dashboard creates its payment with plan_id 1.
        assertEquals(1, payment["plan_id"])
        assertEquals("${stub.origin}/pix/checkout/${payment["id"]}", opened.getStringExtra(PixCheckoutActivity.EXTRA_CHECKOUT_URL))
    }
}
