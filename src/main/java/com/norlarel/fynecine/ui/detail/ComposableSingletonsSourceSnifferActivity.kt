package com.norlarel.fynecine.ui.detail

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.graphics.Color

/**
 * Static instances of `@Composable` lambdas that are shared and never capture state.
 */
internal object ComposableSingletonsSourceSnifferActivity {
    /**
     * Back arrow from the AutoMirrored set, so it flips in right-to-left layouts. It is tinted
     * Color.White rather than the theme white used in the other files. Key 717976109 identifies
     * this lambda's group.
     */
    @JvmField
    val lambda717976109App: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = 717976109,
        block = { composer: Composer, changed: Int ->
            sourceInformation(composer, "C324@15268L212:SourceSnifferActivity.kt#fcqqgb")
            if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        717976109,
                        changed,
                        -1,
                        "com.norlarel.fynecine.ui.detail.ComposableSingletons\$SourceSnifferActivityKt.lambda\$717976109.<anonymous> (SourceSnifferActivity.kt:324)"
                    )
                }
                // No modifier is passed, so the icon keeps its default size. The trailing integers
                // must match the arguments given.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = null,
                    modifier = null,
                    tint = Color.White,
                    composer,
                    3120,
                    4
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                // Skipped only when changed and 3 equals 2 and the composer allows skipping.
                composer.skipToGroupEnd()
            }
        },
        tracked = false
    ) as Function2<Composer, Int, Unit>

}
