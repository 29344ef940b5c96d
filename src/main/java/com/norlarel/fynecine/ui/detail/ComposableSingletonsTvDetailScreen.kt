package com.norlarel.fynecine.ui.detail

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.norlarel.fynecine.ui.theme.white

/**
 * Static instances of `@Composable` lambdas that are shared and never capture state.
 */
internal object ComposableSingletonsTvDetailScreen {
    /**
     * PlayArrow icon at 40.dp, tinted white. This is the same content as lambda1727499807App in
     * the other object, but it is a separate instance with key -933948457. The field name drops
     * the sign. tracked = false because nothing is captured.
     */
    @JvmField
    val lambda933948457App: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = -933948457,
        block = { composer: Composer, changed: Int ->
            sourceInformation(composer, "C108@4882L82:TvDetailScreen.kt#fcqqgb")
            if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                if (isTraceInProgress()) {
                    // Paired with traceEventEnd below. Both run only while tracing and use this
                    // lambda's key.
                    traceEventStart(
                        -933948457,
                        changed,
                        -1,
                        "com.norlarel.fynecine.ui.detail.ComposableSingletons\$TvDetailScreenKt.lambda\$-933948457.<anonymous> (TvDetailScreen.kt:108)"
                    )
                }
                Icon(
                    imageVector = Icons.Default.PlayArrow,
                    contentDescription = null,
                    modifier = Modifier.size(40.dp),
                    tint = white,
                    composer,
                    3504,
                    0
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                // changed = 2 skips when the composer allows it; changed = 3 forces the icon to be
                // emitted.
                composer.skipToGroupEnd()
            }
        },
        tracked = false
    ) as Function2<Composer, Int, Unit>

    /**
     * A 40.dp vertical Spacer as a lazy item, with the LazyItemScope unused.
     */
    @JvmField
    val lambda753604671App: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(
        key = -753604671,
        block = { itemScope: LazyItemScope, composer: Composer, changed: Int ->
            sourceInformation(composer, "C139@6556L30:TvDetailScreen.kt#fcqqgb")
            if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -753604671,
                        changed,
                        -1,
                        "com.norlarel.fynecine.ui.detail.ComposableSingletons\$TvDetailScreenKt.lambda\$-753604671.<anonymous> (TvDetailScreen.kt:139)"
                    )
                }
                Spacer(Modifier.height(40.dp), composer, 6)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                // Mask 0x11: the spacer is skipped only when the result is exactly 16, for example
                // changed = 16. changed = 17 runs it again.
                composer.skipToGroupEnd()
            }
        },
        tracked = false
    ) as Function3<LazyItemScope, Composer, Int, Unit>

}
