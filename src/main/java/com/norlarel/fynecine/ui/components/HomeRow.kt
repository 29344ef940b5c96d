/*
 * Lays out one home-feed section: a header with the title on the left and a caller-supplied action
 * on the right, then a horizontal lazy list. Callers add their items through the LazyListScope
 * content, as ContinueWatchingRow does.
 */
package com.norlarel.fynecine.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norlarel.fynecine.ui.theme.white

/** One row of the home feed: its title with an action beside it, above its items in a horizontal list. */
@Composable
fun HomeRow(title: String, action: @Composable () -> Unit, content: LazyListScope.() -> Unit) {
    Column(modifier = Modifier.padding(vertical = 10.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(title, color = white, fontSize = 17.sp, fontWeight = FontWeight.Bold)
            // The action is always composed; a caller that wants no action passes an empty lambda.
            action()
        }
        // The list's 16 dp content padding matches the header's, so the first item lines up with
        // the title while items can still scroll to the screen edge.
        LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(10.dp), content = content)
    }
}
