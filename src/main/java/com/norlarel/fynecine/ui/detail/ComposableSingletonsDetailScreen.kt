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
    val playIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.PlayArrow,
            contentDescription = null,
            modifier = Modifier.size(40.dp),
            tint = white
        )
    }

    /**
     * The body emits no UI. It is a separate instance from the other empty lambda,
     * seriesTabsDivider.
     */
    @JvmField
    val movieTabsDivider: @Composable () -> Unit = {
    }

    /**
     * The LazyItemScope argument is never read. The same content appears in seriesWhereToWatch.
     */
    @JvmField
    val movieWhereToWatch: @Composable LazyItemScope.() -> Unit = {
        WhereToWatchSection()
    }

    /**
     * Shows EmptyTabMessage with a fixed text. seriesNoCast shows the same text as a
     * separate instance.
     */
    @JvmField
    val movieNoCast: @Composable LazyItemScope.() -> Unit = {
        EmptyTabMessage("Elenco não disponível")
    }

    /**
     * Fixed EmptyTabMessage text. seriesNoRelated shows the same text.
     */
    @JvmField
    val movieNoRelated: @Composable LazyItemScope.() -> Unit = {
        EmptyTabMessage("Nenhum relacionado")
    }

    /**
     * Fixed EmptyTabMessage text. seriesNoComments shows the same text.
     */
    @JvmField
    val movieNoComments: @Composable LazyItemScope.() -> Unit = {
        EmptyTabMessage("Seja o primeiro a comentar!")
    }

    /**
     * A 40.dp vertical Spacer as a lazy item, with the scope unused. seriesBottomSpacer repeats
     * this.
     */
    @JvmField
    val movieBottomSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(40.dp))
    }

    /**
     * Shuffle icon at 22.dp, tinted white. It is smaller than the 40.dp PlayArrow in
     * playIcon.
     */
    @JvmField
    val shuffleIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Shuffle,
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = white
        )
    }

    /**
     * The body emits no UI, like movieTabsDivider.
     */
    @JvmField
    val seriesTabsDivider: @Composable () -> Unit = {
    }

    /**
     * Fixed EmptyTabMessage text as a lazy item. The LazyItemScope is never read.
     */
    @JvmField
    val noSeasons: @Composable LazyItemScope.() -> Unit = {
        EmptyTabMessage("Nenhuma temporada disponível")
    }

    /**
     * The same WhereToWatchSection content as movieWhereToWatch.
     */
    @JvmField
    val seriesWhereToWatch: @Composable LazyItemScope.() -> Unit = {
        WhereToWatchSection()
    }

    /**
     * The same fixed text as movieNoCast.
     */
    @JvmField
    val seriesNoCast: @Composable LazyItemScope.() -> Unit = {
        EmptyTabMessage("Elenco não disponível")
    }

    /**
     * The same fixed text as movieNoRelated.
     */
    @JvmField
    val seriesNoRelated: @Composable LazyItemScope.() -> Unit = {
        EmptyTabMessage("Nenhum relacionado")
    }

    /**
     * The same fixed text as movieNoComments.
     */
    @JvmField
    val seriesNoComments: @Composable LazyItemScope.() -> Unit = {
        EmptyTabMessage("Seja o primeiro a comentar!")
    }

    /**
     * A 40.dp vertical Spacer, matching movieBottomSpacer.
     */
    @JvmField
    val seriesBottomSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(40.dp))
    }

    /**
     * The content is the single word "Voltar". The RowScope argument is never read.
     */
    @JvmField
    val backButtonLabel: @Composable RowScope.() -> Unit = {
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
    val commentPlaceholder: @Composable () -> Unit = {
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
