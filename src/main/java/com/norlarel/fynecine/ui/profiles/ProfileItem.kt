/*
 * Renders one profile as a clickable column: a 110 dp rounded tile with the avatar, an optional
 * darkened overlay carrying one icon, and the name beneath with a small lock when the profile has
 * a PIN. The two flags come from the caller, and this code only picks colors, border and icon from
 * them.
 */
package com.norlarel.fynecine.ui.profiles

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.norlarel.fynecine.data.model.Profile
import com.norlarel.fynecine.ui.theme.blackElevated
import com.norlarel.fynecine.ui.theme.purple500
import com.norlarel.fynecine.ui.theme.textMuted
import com.norlarel.fynecine.ui.theme.textSecondary
import com.norlarel.fynecine.ui.theme.white

/**
 * One cell of the profiles grid: the avatar with a lock over it when the profile is past the plan's
 * limit, or a pencil in edit mode.
 */
@Composable
fun ProfileItem(profile: Profile, isEditMode: Boolean, isLocked: Boolean, onClick: () -> Unit) {
    // The click covers both the tile and the name, and fires in every state, including locked; the
    // caller decides what a click means.
    Column(
        modifier = Modifier
            .clickable(onClick = onClick)
            .padding(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .size(110.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(blackElevated)
                .border(2.dp, if (isEditMode) purple500 else Color.Transparent, RoundedCornerShape(16.dp)),
            contentAlignment = Alignment.Center
        ) {
            // contentDescription is null because the name is shown as text right below the image.
            AsyncImage(
                model = profile.getDisplayAvatar(),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            // Edit mode wins over locked: with both flags true, the overlay shows the pencil and
            // reads "Editar".
            if (isLocked || isEditMode) {
                Box(
                    modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.5f)),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        if (isEditMode) Icons.Default.Edit else Icons.Default.Lock,
                        contentDescription = if (isEditMode) "Editar" else "Bloqueado",
                        tint = white,
                        modifier = Modifier.size(32.dp)
                    )
                }
            }
        }
        Spacer(Modifier.height(8.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A locked name is dimmed to textMuted even in edit mode. A long name is cut to one
            // line ending in an ellipsis.
            Text(
                profile.name,
                color = if (isLocked) textMuted else white,
                fontSize = 15.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // hasPin is compared with true, so a null value is treated like false and no lock is
            // drawn.
            if (profile.hasPin == true) {
                Spacer(Modifier.width(4.dp))
                Icon(Icons.Default.Lock, contentDescription = null, tint = textSecondary, modifier = Modifier.size(12.dp))
            }
        }
    }
}
