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
import androidx.compose.runtime.Composable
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
     * so every caller gets this same instance.
     */
    @JvmField
    val lambda1727499807App: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.PlayArrow,
            contentDescription = null,
            modifier = Modifier.size(40.dp),
            tint = white
        )
    }

    /**
     * The body emits no UI. It is a separate instance from the other empty lambda,
     * lambda1635031595App.
     */
    @JvmField
    val lambda198602746App: @Composable () -> Unit = {
    }

    /**
     * The LazyItemScope argument is never read. The same content appears in lambda279818699App.
     */
    @JvmField
    val lambda134881189App: @Composable LazyItemScope.() -> Unit = {
        WhereToWatchSection()
    }

    /**
     * Shows EmptyTabMessage with a fixed text. lambda930324689App shows the same text as a
     * separate instance.
     */
    @JvmField
    val lambda1612535329App: @Composable LazyItemScope.() -> Unit = {
        EmptyTabMessage("Elenco não disponível")
    }

    /**
     * Fixed EmptyTabMessage text. lambda106513874App shows the same text.
     */
    @JvmField
    val lambda1041305986App: @Composable LazyItemScope.() -> Unit = {
        EmptyTabMessage("Nenhum relacionado")
    }

    /**
     * Fixed EmptyTabMessage text. lambda717296941App shows the same text.
     */
    @JvmField
    val lambda470076643App: @Composable LazyItemScope.() -> Unit = {
        EmptyTabMessage("Seja o primeiro a comentar!")
    }

    /**
     * A 40.dp vertical Spacer as a lazy item, with the scope unused. lambda1093212846App repeats
     * this.
     */
    @JvmField
    val lambda1304216477App: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(40.dp))
    }

    /**
     * Shuffle icon at 22.dp, tinted white. It is smaller than the 40.dp PlayArrow in
     * lambda1727499807App.
     */
    @JvmField
    val lambda1540000291App: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Shuffle,
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = white
        )
    }

    /**
     * The body emits no UI, like lambda198602746App.
     */
    @JvmField
    val lambda1635031595App: @Composable () -> Unit = {
    }

    /**
     * Fixed EmptyTabMessage text as a lazy item. The LazyItemScope is never read.
     */
    @JvmField
    val lambda1129828176App: @Composable LazyItemScope.() -> Unit = {
        EmptyTabMessage("Nenhuma temporada disponível")
    }

    /**
     * The same WhereToWatchSection content as lambda134881189App.
     */
    @JvmField
    val lambda279818699App: @Composable LazyItemScope.() -> Unit = {
        WhereToWatchSection()
    }

    /**
     * The same fixed text as lambda1612535329App.
     */
    @JvmField
    val lambda930324689App: @Composable LazyItemScope.() -> Unit = {
        EmptyTabMessage("Elenco não disponível")
    }

    /**
     * The same fixed text as lambda1041305986App.
     */
    @JvmField
    val lambda106513874App: @Composable LazyItemScope.() -> Unit = {
        EmptyTabMessage("Nenhum relacionado")
    }

    /**
     * The same fixed text as lambda470076643App.
     */
    @JvmField
    val lambda717296941App: @Composable LazyItemScope.() -> Unit = {
        EmptyTabMessage("Seja o primeiro a comentar!")
    }

    /**
     * A 40.dp vertical Spacer, matching lambda1304216477App.
     */
    @JvmField
    val lambda1093212846App: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(40.dp))
    }

    /**
     * The content is the single word "Voltar". The RowScope argument is never read.
     */
    @JvmField
    val lambda704929514App: @Composable RowScope.() -> Unit = {
        // Every styling argument is left at its default or unspecified value, so color and
        // size come from the surrounding style. maxLines = Int.MAX_VALUE sets no line cap,
        // and softWrap lets the text wrap.
        Text(
            text = "Voltar",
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
            onTextLayout = null
        )
    }

    /**
     * Fixed text "Escreva um comentário..." in textMuted at 14.sp. This lambda takes no scope
     * argument.
     */
    @JvmField
    val lambda1616980590App: @Composable () -> Unit = {
        // Only color and fontSize differ from the defaults.
        Text(
            text = "Escreva um comentário...",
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
            onTextLayout = null
        )
    }

}
