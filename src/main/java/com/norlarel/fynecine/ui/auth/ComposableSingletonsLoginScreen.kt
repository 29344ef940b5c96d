/*
 * Holds fixed composable lambdas that are built once, so screens can pass the same instance on
 * every recomposition.
 */
package com.norlarel.fynecine.ui.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.norlarel.fynecine.ui.theme.purple400
import com.norlarel.fynecine.ui.theme.textMuted

/**
 * Each lambda is one shared instance held by this object, so every caller reuses it instead of
 * building a new one.
 */
object ComposableSingletonsLoginScreen {

	val emptyLambda1: @Composable () -> Unit = {
	}

	val emptyLambda2: @Composable () -> Unit = {
	}

	/**
	 * The RowScope receiver lets this fit a Row-scoped content slot.
	 */
	val continueWithoutLoginLabel: @Composable RowScope.() -> Unit = {
		Text(
			"Continuar sem Login",
			color = purple400,
			fontSize = 14.sp,
			fontWeight = FontWeight.Bold
		)
	}

	/**
	 * The dismiss-button content of the password reset dialog, in the same Row-scoped slot shape
	 * as the label above.
	 */
	val cancelLabel: @Composable RowScope.() -> Unit = {
		Text(
			"Cancelar",
			color = textMuted,
			fontSize = 13.sp
		)
	}
}
