package com.norlarel.fynecine.ui.watchlist;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.LogoutKt;
import androidx.compose.material3.IconKt;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.Dp;

import com.norlarel.fynecine.ui.theme.ColorKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

/**
 * Keeps one shared instance of the logout button's content so every composition reuses it.
 */
public final class ComposableSingletons$WatchlistScreenKt {
    public static final ComposableSingletons$WatchlistScreenKt INSTANCE = new ComposableSingletons$WatchlistScreenKt();

    // Content of the logout button: icon, spacing and label
    private static Function3<RowScope, Composer, Integer, Unit> _lambda$_37766919 = (Function3) ComposableLambdaKt.composableLambdaInstance(-37766919, false, new Function3<RowScope, Composer, Integer, Unit>() {
        @Override
        public Unit invoke(RowScope rowScope, Composer composer, Integer num) {
            // Unboxes num, so a null value throws NullPointerException.
            invoke(rowScope, composer, num.intValue());
            return Unit.INSTANCE;
        }

        public final void invoke(RowScope Button, Composer composer, int i) {
            Intrinsics.checkNotNullParameter(Button, "$this$Button");
            ComposerKt.sourceInformation(composer, "C166@7368L79,167@7468L28,168@7517L66:WatchlistScreen.kt#dvfavr");
            // Skips the whole body when the composer reports nothing to redraw.
            if (!composer.shouldExecute((i & 17) != 16, i & 1)) {
                composer.skipToGroupEnd();
                return;
            }
            if (ComposerKt.isTraceInProgress()) {
                // The trace key matches the key the lambda was created with.
                ComposerKt.traceEventStart(-37766919, i, -1, "com.norlarel.fynecine.ui.watchlist.ComposableSingletons$WatchlistScreenKt.lambda$-37766919.<anonymous> (WatchlistScreen.kt:166)");
            }
            // An 18dp logout icon tinted with Error; the null content description leaves it out of
            // screen reader output.
            IconKt.Icon_ww6aTOc(LogoutKt.getLogout(Icons.INSTANCE.getDefault()), null, SizeKt.size_3ABfNKs((Modifier) Modifier.Companion_2, Dp.constructor_impl(18.0F)), ColorKt.getError(), composer, 3504, 0);
            // Leaves an 8dp gap between the icon and the label.
            SpacerKt.Spacer(SizeKt.width_3ABfNKs((Modifier) Modifier.Companion_2, Dp.constructor_impl(8.0F)), composer, 6);
            // Bold label in the same Error colour as the icon, so both read as one action.
            TextKt.Text__4IGK_g("Sair da Conta", null, ColorKt.getError(), 0L, null, FontWeight.Companion.getBold(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196998, 0, 131034);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    });

    public final Function3<RowScope, Composer, Integer, Unit> getLambda$_37766919$app() {
        return _lambda$_37766919;
    }
}
