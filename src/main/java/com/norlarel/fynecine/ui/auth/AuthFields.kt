/*
 * Shared pieces for the authentication screens: a styled text field, a full-page scrolling
 * container and a row of legal links. Callers own the field values and the navigation callbacks;
 * these composables only draw them and pass events back.
 */
package com.norlarel.fynecine.ui.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norlarel.fynecine.ui.theme.black
import com.norlarel.fynecine.ui.theme.blackBorder
import com.norlarel.fynecine.ui.theme.purple500
import com.norlarel.fynecine.ui.theme.textSecondary
import com.norlarel.fynecine.ui.theme.white

/**
 * One labelled field of the login, register and reset forms.
 */
@Composable
internal fun AuthField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    isPassword: Boolean = false,
    keyboardType: KeyboardType = KeyboardType.Text
) {
    // isPassword both masks the text and forces the password keyboard, so a keyboardType passed
    // together with isPassword is ignored. The 12dp bottom padding spaces fields stacked in a
    // column, so callers add no spacers between them.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        singleLine = true,
        visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(keyboardType = if (isPassword) KeyboardType.Password else keyboardType),
        modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = white,
            unfocusedTextColor = white,
            focusedBorderColor = purple500,
            unfocusedBorderColor = blackBorder,
            focusedLabelColor = purple500,
            unfocusedLabelColor = textSecondary
        )
    )
}

/** The page of the login and register forms: a centred column that scrolls, on the purple gradient. */
@Composable
internal fun AuthPage(content: @Composable ColumnScope.() -> Unit) {
    // Modifier order matters here. The gradient is drawn before verticalScroll, so it fills the
    // screen and stays still while the content scrolls. The 24dp padding comes after the scroll,
    // so it moves with the content as an inner margin.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(Color(0xFF2D0066), black)))
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
        content = content
    )
}

/** The links to the terms of use and the privacy policy under the login and register forms. */
@Composable
internal fun LegalLinks(onNavigateToTerms: () -> Unit, onNavigateToPrivacy: () -> Unit) {
    // Both links only forward clicks to their callbacks; the caller decides where they lead.
    Row(horizontalArrangement = Arrangement.Center, modifier = Modifier.fillMaxWidth()) {
        TextButton(onClick = onNavigateToTerms) { Text("Termos de Uso", color = textSecondary, fontSize = 12.sp) }
        TextButton(onClick = onNavigateToPrivacy) { Text("Política de Privacidade", color = textSecondary, fontSize = 12.sp) }
    }
}
