/*
 * Shows a web page under a black centered top bar that holds the title and a back button calling
 * onBack. The page is an Android WebView embedded through AndroidView in a white box that fills
 * the screen below the bar.
 */
package com.norlarel.fynecine.ui.components

import android.content.Context
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.norlarel.fynecine.ui.theme.black
import com.norlarel.fynecine.ui.theme.white

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WebViewScreen(
    url: String,
    title: String,
    onBack: () -> Unit
) {
    // The padding Scaffold passes to its content is applied to the Box, so the page starts below
    // the top bar instead of under it.
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = {
                    Text(
                        text = title,
                        color = white,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onBack, content = ComposableSingletonsWebViewScreen.backIcon)
                },
                colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                    containerColor = black
                )
            )
        },
        containerColor = black
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .background(Color.White)
        ) {
            // Keyed on url, so recompositions with the same url reuse the same factory lambda, and a
            // new url builds a new WebView that loads it.
            val factory = remember(url) {
                { context: Context ->
                    WebView(context).apply {
                        // A plain WebViewClient keeps link navigation inside this WebView instead
                        // of handing it to another app.
                        webViewClient = WebViewClient()
                        settings.javaScriptEnabled = true
                        // loadUrl runs only inside the factory, so the page loads once when the
                        // view is created and is not reloaded by later recompositions with the
                        // same url.
                        loadUrl(url)
                    }
                }
            }
            // AndroidView calls its factory only on first composition, so without this key a
            // changed url would keep showing the old page.
            key(url) {
                AndroidView(
                    modifier = Modifier.fillMaxSize(),
                    factory = factory
                )
            }
        }
    }
}
