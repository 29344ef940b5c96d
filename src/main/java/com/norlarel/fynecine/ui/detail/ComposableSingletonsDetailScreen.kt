package com.norlarel.fynecine.ui.detail

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Shuffle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.norlarel.fynecine.ui.theme.textMuted
import com.norlarel.fynecine.ui.theme.white

/**
 * Static instances of `@Composable` lambdas that are shared and never capture state.
 */
internal object ComposableSingletonsDetailScreen {
    /**
     * Shared PlayArrow icon, 40.dp and tinted white. It is built once and held in a static field,
     * so every caller gets this same instance. Key -1727499807 must differ from every other key in
     * this object; the field name drops the minus sign. tracked = false because the block reads
     * nothing that can change.
     */
    @JvmField
    val lambda1727499807App: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = -1727499807,
        block = { composer: Composer, changed: Int ->
            sourceInformation(composer, "C197@8053L82:DetailScreen.kt#fcqqgb")
            if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                if (isTraceInProgress()) {
                    // traceEventStart here and traceEventEnd below must stay paired under the same
                    // isTraceInProgress check. It passes the same key as the lambda.
                    traceEventStart(
                        -1727499807,
                        changed,
                        -1,
                        "com.norlarel.fynecine.ui.detail.ComposableSingletons\$DetailScreenKt.lambda\$-1727499807.<anonymous> (DetailScreen.kt:197)"
                    )
                }
                // The integers after composer describe the arguments above, so keep them in step
                // if any argument changes.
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
                // The body is skipped only when changed and 3 equals 2 and the composer allows
                // skipping. For example, changed = 2 skips, while changed = 3 (bit 0 set) runs the
                // icon again.
                composer.skipToGroupEnd()
            }
        },
        tracked = false
    ) as Function2<Composer, Int, Unit>

    /**
     * The body emits no UI; only the trace markers run, and only while tracing. Its key differs
     * from the other empty lambda, lambda1635031595App, so each keeps its own group.
     */
    @JvmField
    val lambda198602746App: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = 198602746,
        block = { composer: Composer, changed: Int ->
            sourceInformation(composer, "C:DetailScreen.kt#fcqqgb")
            if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        198602746,
                        changed,
                        -1,
                        "com.norlarel.fynecine.ui.detail.ComposableSingletons\$DetailScreenKt.lambda\$198602746.<anonymous> (DetailScreen.kt:266)"
                    )
                }
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        },
        tracked = false
    ) as Function2<Composer, Int, Unit>

    /**
     * The LazyItemScope argument is never read. WhereToWatchSection gets 0 as its changed flags,
     * so it receives no change hints from here. The same content appears in lambda279818699App
     * under a different key.
     */
    @JvmField
    val lambda134881189App: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(
        key = -134881189,
        block = { itemScope: LazyItemScope, composer: Composer, changed: Int ->
            sourceInformation(composer, "C274@12576L21:DetailScreen.kt#fcqqgb")
            if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -134881189,
                        changed,
                        -1,
                        "com.norlarel.fynecine.ui.detail.ComposableSingletons\$DetailScreenKt.lambda\$-134881189.<anonymous> (DetailScreen.kt:274)"
                    )
                }
                WhereToWatchSection(composer, 0)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                // Mask 0x11 tests bit 0 and bit 4, and the scope's bits are ignored because the
                // scope is unused. The result must be exactly 16 to skip: changed = 16 skips,
                // changed = 17 re-runs.
                composer.skipToGroupEnd()
            }
        },
        tracked = false
    ) as Function3<LazyItemScope, Composer, Int, Unit>

    /**
     * Shows EmptyTabMessage with a fixed text. lambda930324689App shows the same text under its
     * own key, so the two are separate instances.
     */
    @JvmField
    val lambda1612535329App: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(
        key = -1612535329,
        block = { itemScope: LazyItemScope, composer: Composer, changed: Int ->
            sourceInformation(composer, "C277@12719L40:DetailScreen.kt#fcqqgb")
            if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -1612535329,
                        changed,
                        -1,
                        "com.norlarel.fynecine.ui.detail.ComposableSingletons\$DetailScreenKt.lambda\$-1612535329.<anonymous> (DetailScreen.kt:277)"
                    )
                }
                EmptyTabMessage("Elenco não disponível", composer, 6)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        },
        tracked = false
    ) as Function3<LazyItemScope, Composer, Int, Unit>

    /**
     * Fixed EmptyTabMessage text. lambda106513874App shows the same text under a different key.
     */
    @JvmField
    val lambda1041305986App: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(
        key = -1041305986,
        block = { itemScope: LazyItemScope, composer: Composer, changed: Int ->
            sourceInformation(composer, "C282@13083L37:DetailScreen.kt#fcqqgb")
            if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -1041305986,
                        changed,
                        -1,
                        "com.norlarel.fynecine.ui.detail.ComposableSingletons\$DetailScreenKt.lambda\$-1041305986.<anonymous> (DetailScreen.kt:282)"
                    )
                }
                EmptyTabMessage("Nenhum relacionado", composer, 6)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        },
        tracked = false
    ) as Function3<LazyItemScope, Composer, Int, Unit>

    /**
     * Fixed EmptyTabMessage text. lambda717296941App shows the same text under a different key.
     */
    @JvmField
    val lambda470076643App: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(
        key = -470076643,
        block = { itemScope: LazyItemScope, composer: Composer, changed: Int ->
            sourceInformation(composer, "C287@13523L46:DetailScreen.kt#fcqqgb")
            if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -470076643,
                        changed,
                        -1,
                        "com.norlarel.fynecine.ui.detail.ComposableSingletons\$DetailScreenKt.lambda\$-470076643.<anonymous> (DetailScreen.kt:287)"
                    )
                }
                EmptyTabMessage("Seja o primeiro a comentar!", composer, 6)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        },
        tracked = false
    ) as Function3<LazyItemScope, Composer, Int, Unit>

    /**
     * A 40.dp vertical Spacer as a lazy item, with the scope unused. lambda1093212846App repeats
     * this under its own key.
     */
    @JvmField
    val lambda1304216477App: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(
        key = 1304216477,
        block = { itemScope: LazyItemScope, composer: Composer, changed: Int ->
            sourceInformation(composer, "C292@13760L30:DetailScreen.kt#fcqqgb")
            if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        1304216477,
                        changed,
                        -1,
                        "com.norlarel.fynecine.ui.detail.ComposableSingletons\$DetailScreenKt.lambda\$1304216477.<anonymous> (DetailScreen.kt:292)"
                    )
                }
                Spacer(Modifier.height(40.dp), composer, 6)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        },
        tracked = false
    ) as Function3<LazyItemScope, Composer, Int, Unit>

    /**
     * Shuffle icon at 22.dp, tinted white. It is smaller than the 40.dp PlayArrow in
     * lambda1727499807App.
     */
    @JvmField
    val lambda1540000291App: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = 1540000291,
        block = { composer: Composer, changed: Int ->
            sourceInformation(composer, "C542@24862L80:DetailScreen.kt#fcqqgb")
            if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                // Both trace calls use key 1540000291 and must stay paired.
                if (isTraceInProgress()) {
                    traceEventStart(
                        1540000291,
                        changed,
                        -1,
                        "com.norlarel.fynecine.ui.detail.ComposableSingletons\$DetailScreenKt.lambda\$1540000291.<anonymous> (DetailScreen.kt:542)"
                    )
                }
                Icon(
                    imageVector = Icons.Default.Shuffle,
                    contentDescription = null,
                    modifier = Modifier.size(22.dp),
                    tint = white,
                    composer,
                    3504,
                    0
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                // This follows the same rule as the other two-argument lambdas: changed and 3
                // equal to 2 skips, any other value runs the icon.
                composer.skipToGroupEnd()
            }
        },
        tracked = false
    ) as Function2<Composer, Int, Unit>

    /**
     * The body emits no UI; only the trace markers run while tracing. Its key differs from
     * lambda198602746App.
     */
    @JvmField
    val lambda1635031595App: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = -1635031595,
        block = { composer: Composer, changed: Int ->
            sourceInformation(composer, "C:DetailScreen.kt#fcqqgb")
            if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -1635031595,
                        changed,
                        -1,
                        "com.norlarel.fynecine.ui.detail.ComposableSingletons\$DetailScreenKt.lambda\$-1635031595.<anonymous> (DetailScreen.kt:567)"
                    )
                }
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        },
        tracked = false
    ) as Function2<Composer, Int, Unit>

    /**
     * Fixed EmptyTabMessage text as a lazy item. The LazyItemScope is never read.
     */
    @JvmField
    val lambda1129828176App: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(
        key = -1129828176,
        block = { itemScope: LazyItemScope, composer: Composer, changed: Int ->
            sourceInformation(composer, "C655@31792L47:DetailScreen.kt#fcqqgb")
            if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -1129828176,
                        changed,
                        -1,
                        "com.norlarel.fynecine.ui.detail.ComposableSingletons\$DetailScreenKt.lambda\$-1129828176.<anonymous> (DetailScreen.kt:655)"
                    )
                }
                EmptyTabMessage("Nenhuma temporada disponível", composer, 6)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        },
        tracked = false
    ) as Function3<LazyItemScope, Composer, Int, Unit>

    /**
     * The same WhereToWatchSection content as lambda134881189App, with changed 0, under a separate
     * key.
     */
    @JvmField
    val lambda279818699App: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(
        key = 279818699,
        block = { itemScope: LazyItemScope, composer: Composer, changed: Int ->
            sourceInformation(composer, "C659@31930L21:DetailScreen.kt#fcqqgb")
            if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        279818699,
                        changed,
                        -1,
                        "com.norlarel.fynecine.ui.detail.ComposableSingletons\$DetailScreenKt.lambda\$279818699.<anonymous> (DetailScreen.kt:659)"
                    )
                }
                WhereToWatchSection(composer, 0)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        },
        tracked = false
    ) as Function3<LazyItemScope, Composer, Int, Unit>

    /**
     * The same fixed text as lambda1612535329App, under a separate key.
     */
    @JvmField
    val lambda930324689App: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(
        key = 930324689,
        block = { itemScope: LazyItemScope, composer: Composer, changed: Int ->
            sourceInformation(composer, "C663@32086L40:DetailScreen.kt#fcqqgb")
            if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        930324689,
                        changed,
                        -1,
                        "com.norlarel.fynecine.ui.detail.ComposableSingletons\$DetailScreenKt.lambda\$930324689.<anonymous> (DetailScreen.kt:663)"
                    )
                }
                EmptyTabMessage("Elenco não disponível", composer, 6)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        },
        tracked = false
    ) as Function3<LazyItemScope, Composer, Int, Unit>

    /**
     * The same fixed text as lambda1041305986App, under a separate key.
     */
    @JvmField
    val lambda106513874App: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(
        key = 106513874,
        block = { itemScope: LazyItemScope, composer: Composer, changed: Int ->
            sourceInformation(composer, "C668@32451L37:DetailScreen.kt#fcqqgb")
            if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        106513874,
                        changed,
                        -1,
                        "com.norlarel.fynecine.ui.detail.ComposableSingletons\$DetailScreenKt.lambda\$106513874.<anonymous> (DetailScreen.kt:668)"
                    )
                }
                EmptyTabMessage("Nenhum relacionado", composer, 6)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        },
        tracked = false
    ) as Function3<LazyItemScope, Composer, Int, Unit>

    /**
     * The same fixed text as lambda470076643App, under a separate key.
     */
    @JvmField
    val lambda717296941App: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(
        key = -717296941,
        block = { itemScope: LazyItemScope, composer: Composer, changed: Int ->
            sourceInformation(composer, "C673@32891L46:DetailScreen.kt#fcqqgb")
            if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -717296941,
                        changed,
                        -1,
                        "com.norlarel.fynecine.ui.detail.ComposableSingletons\$DetailScreenKt.lambda\$-717296941.<anonymous> (DetailScreen.kt:673)"
                    )
                }
                EmptyTabMessage("Seja o primeiro a comentar!", composer, 6)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        },
        tracked = false
    ) as Function3<LazyItemScope, Composer, Int, Unit>

    /**
     * A 40.dp vertical Spacer, matching lambda1304216477App under a separate key.
     */
    @JvmField
    val lambda1093212846App: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(
        key = -1093212846,
        block = { itemScope: LazyItemScope, composer: Composer, changed: Int ->
            sourceInformation(composer, "C678@33128L30:DetailScreen.kt#fcqqgb")
            if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -1093212846,
                        changed,
                        -1,
                        "com.norlarel.fynecine.ui.detail.ComposableSingletons\$DetailScreenKt.lambda\$-1093212846.<anonymous> (DetailScreen.kt:678)"
                    )
                }
                Spacer(Modifier.height(40.dp), composer, 6)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                // Mask 0x11: only changed and 0x11 equal to 16 skips the spacer.
                composer.skipToGroupEnd()
            }
        },
        tracked = false
    ) as Function3<LazyItemScope, Composer, Int, Unit>

    /**
     * The content is the single word "Voltar". The RowScope argument is never read, so the skip
     * test ignores its bits.
     */
    @JvmField
    val lambda704929514App: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        key = -704929514,
        block = { buttonScope: RowScope, composer: Composer, changed: Int ->
            sourceInformation(composer, "C881@42752L14:DetailScreen.kt#fcqqgb")
            if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -704929514,
                        changed,
                        -1,
                        "com.norlarel.fynecine.ui.detail.ComposableSingletons\$DetailScreenKt.lambda\$-704929514.<anonymous> (DetailScreen.kt:881)"
                    )
                }
                // Every styling argument is left at its default or unspecified value, so color and
                // size come from the surrounding style. maxLines = Int.MAX_VALUE sets no line cap,
                // and softWrap lets the text wrap.
                Text(
                    text = "Voltar",
                    modifier = null,
                    color = Color.Unspecified,
                    fontSize = TextUnit.Unspecified,
                    fontStyle = null,
                    fontWeight = null,
                    fontFamily = null,
                    letterSpacing = TextUnit.Unspecified,
                    textDecoration = null,
                    textAlign = null,
                    lineHeight = TextUnit.Unspecified,
                    overflow = TextOverflow.Clip,
                    softWrap = true,
                    maxLines = Int.MAX_VALUE,
                    minLines = 1,
                    onTextLayout = null,
                    style = null,
                    composer,
                    6,
                    0,
                    131070
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        },
        tracked = false
    ) as Function3<RowScope, Composer, Int, Unit>

    /**
     * Fixed text "Escreva um comentário..." in textMuted at 14.sp. This lambda takes no scope
     * argument, so the skip test uses mask 3.
     */
    @JvmField
    val lambda1616980590App: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = 1616980590,
        block = { composer: Composer, changed: Int ->
            sourceInformation(composer, "C892@43162L69:DetailScreen.kt#fcqqgb")
            if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        1616980590,
                        changed,
                        -1,
                        "com.norlarel.fynecine.ui.detail.ComposableSingletons\$DetailScreenKt.lambda\$1616980590.<anonymous> (DetailScreen.kt:892)"
                    )
                }
                // Only color and fontSize differ from the defaults. The trailing integers differ
                // from those in the "Voltar" call because of this, and must be kept in step with
                // the arguments.
                Text(
                    text = "Escreva um comentário...",
                    modifier = null,
                    color = textMuted,
                    fontSize = 14.sp,
                    fontStyle = null,
                    fontWeight = null,
                    fontFamily = null,
                    letterSpacing = TextUnit.Unspecified,
                    textDecoration = null,
                    textAlign = null,
                    lineHeight = TextUnit.Unspecified,
                    overflow = TextOverflow.Clip,
                    softWrap = true,
                    maxLines = Int.MAX_VALUE,
                    minLines = 1,
                    onTextLayout = null,
                    style = null,
                    composer,
                    3462,
                    0,
                    131058
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        },
        tracked = false
    ) as Function2<Composer, Int, Unit>

}
