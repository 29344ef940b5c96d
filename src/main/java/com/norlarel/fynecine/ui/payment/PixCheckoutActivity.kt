/*
 * Opens a checkout URL from the server in a full-screen WebView with JavaScript enabled, inside a
 * frame that fits the system windows. Callers launch it through the companion's start function.
 */
package com.norlarel.fynecine.ui.payment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.activity.ComponentActivity

/**
 * The PIX checkout page of a payment, as the server serves it, in a WebView.
 */
class PixCheckoutActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the URL extra, the activity closes at once and shows nothing.
        val checkoutUrl = intent.getStringExtra(EXTRA_CHECKOUT_URL) ?: return finish()
        val webView = WebView(this).apply {
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to another app.
            webViewClient = WebViewClient()
            settings.javaScriptEnabled = true
            loadUrl(checkoutUrl)
        }
        // The frame's padding keeps the page clear of the status and navigation bars.
        setContentView(FrameLayout(this).apply {
            fitsSystemWindows = true
            addView(webView)
        })
    }

    companion object {
        const val EXTRA_CHECKOUT_URL = "checkout_url"

        /**
         * Puts the URL under EXTRA_CHECKOUT_URL, the same key that onCreate reads.
         */
        fun start(context: Context, checkoutUrl: String) {
            context.startActivity(
                Intent(context, PixCheckoutActivity::class.java).putExtra(EXTRA_CHECKOUT_URL, checkoutUrl)
            )
        }
    }
}
