package com.norlarel.fynecine.ui.detail

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.norlarel.fynecine.ui.player.ComposableSingletonsPlayerScreen
import com.norlarel.fynecine.ui.theme.FynecineTheme

/**
 * The web player for embed and custom links: the page plays the video itself. The link's headers
 * go with the first request and its cookie into the WebView's cookie store.
 */
class PlayerActivity : ComponentActivity() {

    @SuppressLint("SetJavaScriptEnabled")
    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val url = intent.getStringExtra("url")
        if (url.isNullOrBlank()) {
            finish()
            return
        }
        val headers = (intent.getSerializableExtra("headers") as? HashMap<String, String>).orEmpty()
        intent.getStringExtra("cookies")?.takeIf { it.isNotBlank() }?.let { cookies ->
            val cookieManager = CookieManager.getInstance()
            cookies.split(";").map { it.trim() }.filter { it.isNotEmpty() }.forEach { cookieManager.setCookie(url, it) }
        }

        setContent {
            FynecineTheme {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Black)
                ) {
                    AndroidView(
                        factory = { context ->
                            WebView(context).apply {
                                settings.javaScriptEnabled = true
                                settings.domStorageEnabled = true
                                settings.mediaPlaybackRequiresUserGesture = false
                                headers["User-Agent"]?.let { settings.userAgentString = it }
                                webViewClient = WebViewClient()
                                webChromeClient = WebChromeClient()
                                loadUrl(url, headers - "User-Agent" - "Cookie")
                            }
                        },
                        modifier = Modifier.fillMaxSize()
                    )
                    IconButton(
                        onClick = { finish() },
                        modifier = Modifier.padding(8.dp),
                        content = ComposableSingletonsPlayerScreen.backIcon
                    )
                }
            }
        }
    }
}
