/*
 * Draws a fixed 140 by 80 dp tappable tile for a network, showing its logo when an image URL is
 * given and its name as text otherwise.
 */
package com.norlarel.fynecine.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.norlarel.fynecine.ui.theme.BlackCard
import com.norlarel.fynecine.ui.theme.white

@Composable
fun HomeNetworkCard(name: String, imageUrl: String?, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .size(width = 140.dp, height = 80.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(BlackCard)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // Any non-null URL takes the image branch even if the image later fails to load; only a
        // null URL shows the name.
        if (imageUrl != null) {
            // Fit keeps the whole logo visible inside the 12 dp inset instead of cropping it, and
            // the name serves as its content description.
            AsyncImage(
                model = imageUrl,
                contentDescription = name,
                contentScale = ContentScale.Fit,
                modifier = Modifier.fillMaxSize().padding(12.dp)
            )
        } else {
            Text(name, color = white, fontSize = 14.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
        }
    }
}
