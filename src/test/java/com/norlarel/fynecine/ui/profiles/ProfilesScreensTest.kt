/*
 * Tests the profile screens for a freshly registered account, using a small in-composition router
 * that swaps the profiles, create, avatar picker and edit screens around one shared
 * ProfilesViewModel. Each callback just rewrites the route state, so the avatar chosen in the
 * picker is still in the view model when the create screen returns. The selected and toPlans
 * fields record the profile-picked and go-to-plans callbacks for assertions. serverProfiles reads
 * the account's profiles straight from the server, so tests check what was stored and not just
 * what is on screen. The tests cover PIN-protected selection, renaming, deletion behind a PIN, and
 * the plan's profile limit.
 */
package com.norlarel.fynecine.ui.profiles

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.norlarel.fynecine.FynecineApplication
import com.norlarel.fynecine.TestServer
import com.norlarel.fynecine.data.model.Profile
import com.norlarel.fynecine.isShown
import com.norlarel.fynecine.passTime
import com.norlarel.fynecine.waitFor
import com.norlarel.fynecine.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ProfilesScreensTest {
    @get:Rule
    val rule = createComposeRule()

    private val app get() = RuntimeEnvironment.getApplication() as FynecineApplication
    private val stub = TestServer.stub
    private lateinit var email: String

    /**
     * Set only by the profile-selected callback; stays null while a wrong PIN or a locked profile
     * blocks the choice.
     */
    private var selected: Profile? = null
    private var toPlans = false

    @Before
    fun freshUser() = runBlocking {
        app.sessionManager.clearSession()
        // A unique name per test keeps repeated registrations from clashing on the same server.
        val name = TestServer.uniqueName("perfis")
        email = "$name@example.com"
        // Registration signs the user in, and the tests below expect the account to start with one
        // profile named "Rui".
        app.authRepository.register("Rui", name, email, "segredo1", "dev-1", "Pixel", "mobile")
        // Makes runBlocking, and with it this JUnit method, return Unit instead of the result of
        // register.
        Unit
    }

    /**
     * Blocks on the repository, so it reads the server's current list and bypasses the view
     * model's state.
     */
    private fun serverProfiles() = runBlocking { app.authRepository.getProfiles() }

    /** The profiles routes of MainActivity, wired the same way around one shared ProfilesViewModel. */
    private fun showProfiles() {
        // One instance shared by every route below, as the callbacks depend on state kept across
        // screens.
        val vm = ProfilesViewModel(app.authRepository, app.contentRepository, app.sessionManager)
        rule.setContent {
            // Each route string picks the screen to compose; the callbacks move between them by
            // assigning it.
            var route by remember { mutableStateOf("profiles") }
            // Holds the id of the profile being edited and whether it is locked; it is set
            // together with the "edit_profile" route, so the !! below holds there.
            var editing by remember { mutableStateOf<Pair<Int, Boolean>?>(null) }
            when (route) {
                "profiles" -> ProfilesScreen(vm, { selected = it }, { route = "create_profile" },
                    { p, locked -> editing = p.id to locked; route = "edit_profile" }, { toPlans = true })
                "create_profile" -> CreateProfileScreen(vm, { route = "avatar_picker" }, { route = "profiles" },
                    { vm.loadProfiles(); route = "profiles" }, { toPlans = true })
                "avatar_picker" -> AvatarPickerScreen(vm) { route = "create_profile" }
                "edit_profile" -> vm.state.value.profiles.find { it.id == editing!!.first }?.let {
                    // The profile is looked up in the view model's current list; if it is no
                    // longer there, nothing is composed on this route.
                    EditProfileScreen(it, vm, editing!!.second, { route = "avatar_picker" }, { route = "profiles" },
                        { vm.loadProfiles(); route = "profiles" })
                }
            }
        }
        // The add button marks that the profile list has loaded.
        rule.waitForText("Adicionar Perfil")
    }

    /**
     * Fills and submits the create form; the PIN field is left untouched when pin is empty.
     */
    private fun create(name: String, pin: String = "") {
        rule.onNodeWithText("Adicionar Perfil").performClick()
        rule.onNodeWithText("Nome").performTextInput(name)
        if (pin.isNotEmpty()) rule.onNodeWithText("Código PIN (opcional)").performTextInput(pin)
        // The submit button can sit below the visible area, so it is scrolled to before the click.
        rule.onNodeWithText("Criar Perfil").performScrollTo().performClick()
    }

    @Test
    fun createdProfileWithAvatarAndPinIsSelectedOnlyWithItsPin() {
        showProfiles()
        rule.onNodeWithText("Adicionar Perfil").performClick()
        rule.onNodeWithContentDescription("Escolher avatar").performClick()
        rule.waitForText("Divertidos")
        // The assertion below checks the server's stored avatar path, so the picker choice must
        // reach the create request.
        rule.onNodeWithContentDescription("Divertidos 1").performClick()
        rule.onNodeWithText("Nome").performTextInput("Lia")
        rule.onNodeWithText("Código PIN (opcional)").performTextInput("4321")
        rule.onNodeWithText("Criar Perfil").performScrollTo().performClick()
        rule.waitForText("Adicionar Perfil")
        rule.waitForText("Lia")
        // single fails if there is no profile named "Lia" or more than one.
        val lia = serverProfiles().single { it.name == "Lia" }
        assertTrue(lia.avatar!!.endsWith("/images/avatar-5.png"))

        rule.onNodeWithText("Lia").performClick()
        // A wrong PIN must show the error and must not call the selected callback.
        rule.onNodeWithText("PIN").performTextInput("0000")
        rule.onNodeWithText("Confirmar").performClick()
        rule.waitForText("PIN incorreto. Tente novamente.")
        assertEquals(null, selected)

        // Text input appends, so the wrong PIN is cleared before the right one is typed.
        rule.onNodeWithText("PIN").performTextClearance()
        rule.onNodeWithText("PIN").performTextInput("4321")
        rule.onNodeWithText("Confirmar").performClick()
        // verifyPin pauses before it goes on; the paused main looper's clock has to be moved past it.
        rule.waitFor { rule.passTime(100); selected != null }
        // Selecting the profile must also store its id in the session.
        assertEquals(lia.id, app.sessionManager.getProfileIdSync())
    }

    @Test
    fun editRenamesAndDeleteNeedsThePin() {
        // Created through the repository before the screen is shown, so the first load already
        // lists it.
        runBlocking { app.authRepository.createProfile("Téo", pin = "1357") }
        showProfiles()
        rule.onNodeWithText("Gerenciar Perfis").performClick()
        rule.onNodeWithText("Téo").performClick()
        // Replaces the whole field text rather than appending to "Téo".
        rule.onNodeWithText("Téo").performTextReplacement("Teodoro")
        rule.onNodeWithText("Salvar Alterações").performScrollTo().performClick()
        rule.waitForText("Adicionar Perfil")
        rule.waitForText("Teodoro")
        // The server must hold the new name, with the account's original profile still first.
        assertEquals(listOf("Rui", "Teodoro"), serverProfiles().map { it.name })

        rule.onNodeWithText("Gerenciar Perfis").performClick()
        rule.onNodeWithText("Teodoro").performClick()
        // Deleting asks for the profile's PIN before the confirming "Excluir" click removes it.
        rule.onNodeWithContentDescription("Excluir").performClick()
        rule.onNodeWithText("PIN").performTextInput("1357")
        rule.onNodeWithText("Excluir").performClick()
        rule.waitForText("Adicionar Perfil")
        rule.waitFor { !rule.isShown("Teodoro") }
        assertEquals(listOf("Rui"), serverProfiles().map { it.name })
    }

    @Test
    fun profilesPastThePlanAreLockedAndCreatingPastItShowsTheLimit() {
        // A premium plan lets the two extra profiles be created. Dropping the plan right after
        // leaves the account with more profiles than its plan allows.
        stub.setUserPlan(email, "premium", null)
        runBlocking { listOf("Ana", "Bia").forEach { app.authRepository.createProfile(it) } }
        stub.setUserPlan(email, null, null)
        showProfiles()
        // Bia, created last, is expected to be locked, so clicking it shows the lock notice
        // instead of selecting it.
        rule.onNodeWithText("Bia").performClick()
        rule.waitForText("Perfil bloqueado")
        rule.onNodeWithText("Ver Planos").performClick()
        assertTrue(toPlans)
        assertEquals(null, selected)

        // Reset so the next assertion can only pass through the upgrade button.
        toPlans = false
        create("Caio")
        rule.waitForText("Limite de perfis atingido")
        rule.onNodeWithText("Fazer Upgrade").performScrollTo().performClick()
        assertTrue(toPlans)
        // Three profiles (Rui, Ana, Bia) means the create attempt for Caio stored nothing.
        assertEquals(3, serverProfiles().size)
    }
}
