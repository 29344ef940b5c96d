/*
 * Collects a content request for the support sheet: a type chosen with two chips, a title and an
 * optional year, all sent through onSubmit. All three values are remembered inside this
 * composable. The caller's isLoading only disables the button. The values persist after a submit
 * and reset only if the form leaves composition. The type sent is the stored value, "movie" or
 * "series", never the label on the chip.
 */
package com.norlarel.fynecine.ui.support

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norlarel.fynecine.ui.theme.BlackBorder
import com.norlarel.fynecine.ui.theme.BlackCard
import com.norlarel.fynecine.ui.theme.Purple500
import com.norlarel.fynecine.ui.theme.TextMuted
import com.norlarel.fynecine.ui.theme.TextSecondary
import com.norlarel.fynecine.ui.theme.White

/**
 * The content request of the support sheet: a movie or series the catalogue lacks.
 */
@Composable
fun ContentRequestForm(isLoading: Boolean, onSubmit: (type: String, title: String, year: String) -> Unit) {
    // The form starts with "movie" selected.
    var type by remember { mutableStateOf("movie") }
    var title by remember { mutableStateOf("") }
    var year by remember { mutableStateOf("") }
    // One colours object is built and shared by both text fields, so they look the same.
    val fieldColors = OutlinedTextFieldDefaults.colors(
        focusedTextColor = White, unfocusedTextColor = White,
        focusedContainerColor = BlackCard, unfocusedContainerColor = BlackCard,
        cursorColor = Purple500, focusedBorderColor = Purple500, unfocusedBorderColor = BlackBorder
    )

    Column(verticalArrangement = Arrangement.spacedBy(12.dp), modifier = Modifier.padding(top = 8.dp)) {
        Text("Pedir Conteúdo", color = White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // A chip is selected when type equals its value. Tapping the selected chip sets the
            // same value again, so exactly one chip is always selected.
            listOf("movie" to "Filme", "series" to "Série").forEach { (value, label) ->
                FilterChip(
                    selected = type == value,
                    onClick = { type = value },
                    label = { Text(label) },
                    colors = FilterChipDefaults.filterChipColors(
                        labelColor = TextSecondary, selectedContainerColor = Purple500, selectedLabelColor = White
                    )
                )
            }
        }
        OutlinedTextField(
            value = title,
            onValueChange = { title = it },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("Título", color = TextMuted, fontSize = 14.sp) },
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
            colors = fieldColors
        )
        OutlinedTextField(
            value = year,
            onValueChange = { if (it.length <= 4 && it.all(Char::isDigit)) year = it },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("Ano (opcional)", color = TextMuted, fontSize = 14.sp) },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            shape = RoundedCornerShape(12.dp),
            colors = fieldColors
        )
        // The title is trimmed before it is sent. The year is sent as typed, possibly "". A blank
        // title such as "   " leaves the button disabled, and so does isLoading.
        Button(
            onClick = { onSubmit(type, title.trim(), year) },
            modifier = Modifier.fillMaxWidth().height(56.dp),
            enabled = title.isNotBlank() && !isLoading,
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Purple500, disabledContainerColor = Purple500.copy(alpha = 0.3f))
        ) {
            Text("ENVIAR PEDIDO", fontWeight = FontWeight.Black, letterSpacing = 1.sp)
        }
    }
}
