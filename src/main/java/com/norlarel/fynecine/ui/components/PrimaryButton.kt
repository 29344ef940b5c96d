/*
 * Full-width 52dp purple button used across the app, which swaps its label for a small spinner
 * while loading.
 */
package com.norlarel.fynecine.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norlarel.fynecine.ui.theme.blackElevated
import com.norlarel.fynecine.ui.theme.purple500
import com.norlarel.fynecine.ui.theme.textMuted
import com.norlarel.fynecine.ui.theme.white

@Composable
fun PrimaryButton(
    text: String,
    onClick: () -> Unit,
    loading: Boolean = false,
    enabled: Boolean = true,
    modifier: Modifier = Modifier
) {
    // When enabled is false the disabled colours apply: an elevated black container and muted
    // text. Width and height are added after the caller's modifier.
    Button(
        onClick = onClick,
        enabled = enabled,
        modifier = modifier.fillMaxWidth().height(52.dp),
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = purple500,
            contentColor = white,
            disabledContainerColor = blackElevated,
            disabledContentColor = textMuted
        )
    ) {
        // loading only changes what is drawn; clicks still reach onClick unless enabled is also
        // false.
        if (loading) {
            CircularProgressIndicator(modifier = Modifier.size(22.dp), color = white, strokeWidth = 2.dp)
        } else {
            Text(text, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }
    }
}
