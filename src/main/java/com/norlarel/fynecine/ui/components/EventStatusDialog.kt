/*
 * Shows a modal dialog telling the user that a broadcast event is either scheduled or already
 * over, based on a status string passed in by the caller. A single upcoming/ended flag picks the
 * icon, the accent colour, the title, the message and the button styling, so each part always
 * matches the same variant. The dialog holds no visibility state of its own: it stays on screen
 * for as long as the caller keeps composing it, and the caller hides it by handling onDismiss.
 */
package com.norlarel.fynecine.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.HourglassBottom
import androidx.compose.material.icons.filled.TimerOff
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norlarel.fynecine.ui.theme.black
import com.norlarel.fynecine.ui.theme.blackElevated
import com.norlarel.fynecine.ui.theme.blackSurface
import com.norlarel.fynecine.ui.theme.textSecondary
import com.norlarel.fynecine.ui.theme.white

@Composable
fun EventStatusDialog(status: String, startTime: String? = null, onDismiss: () -> Unit) {
    // The match is exact and case-sensitive. Any other value, such as "Ao Vivo", "em breve" or an
    // empty string, falls through to the ended variant.
    val isUpcoming = status == "Em Breve" || status == "Agendado"
    val icon = if (isUpcoming) Icons.Filled.HourglassBottom else Icons.Filled.TimerOff
    // This one accent colour drives the icon tint, the circle behind the icon at 10% alpha and the
    // dialog border at 20% alpha, so changing it restyles all three together.
    val color = if (isUpcoming) Color(0xFFFFC107) else Color(0xFF9CA3AF)
    
    // With startTime "20:00", the upcoming message ends with a blank line and then "Horário
    // previsto: 20:00". A null startTime becomes an empty suffix through orEmpty, so no label is
    // printed.
    val title = if (isUpcoming) "Evento Agendado" else "Evento Encerrado"
    // The start time appears only in the upcoming message, and only when one is given.
    val message = if (isUpcoming) "Esta transmissão ainda não começou. Prepare a pipoca, o evento inicia em breve!" + startTime?.let { "\n\nHorário previsto: $it" }.orEmpty() 
                  else "Esta transmissão já foi encerrada. Fique de olho na nossa grade para não perder os próximos eventos!"

    // onDismiss runs both from the button and from dismiss requests such as back or a tap outside
    // the dialog, so the caller must handle both paths in one callback.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(
                onClick = onDismiss,
                modifier = Modifier.fillMaxWidth().height(48.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = if(isUpcoming) Color(0xFFFFC107) else blackElevated)
            ) {
                // The text colour switches along with the button container: black on the upcoming
                // accent, white on blackElevated.
                Text(text = if (isUpcoming) "Entendido!" else "Fechar", color = if(isUpcoming) black else white, fontWeight = FontWeight.Bold)
            }
        },
        title = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Icon design
                Box(
                    modifier = Modifier
                        .size(64.dp)
                        .background(color.copy(alpha = 0.1f), CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    // A null contentDescription leaves the icon unlabelled for accessibility
                    // services, so the title text is what conveys the event state.
                    Icon(
                        imageVector = icon,
                        contentDescription = null,
                        modifier = Modifier.size(32.dp),
                        tint = color
                    )
                }
                Spacer(Modifier.height(20.dp))
                Text(
                    text = title,
                    color = white,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.ExtraBold,
                    textAlign = TextAlign.Center
                )
            }
        },
        text = {
            Text(
                text = message,
                color = textSecondary,
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
                lineHeight = 22.sp
            )
        },
        shape = RoundedCornerShape(24.dp),
        containerColor = blackSurface,
        tonalElevation = 8.dp,
        modifier = Modifier.border(1.dp, color.copy(alpha = 0.2f), RoundedCornerShape(24.dp))
    )
}
