/*
 * Renders ads inside Compose screens: a banner, a native ad card and a full-screen custom
 * interstitial, all driven by a nullable SettingsResponse. BannerAdView and NativeAdView use an
 * AdMob unit when its id is set and otherwise fall back to a custom image from the settings;
 * tapping that image opens the settings link through AdManager. Nothing is shown when settings are
 * null, the user is premium, or the matching status flag is not exactly true. The native ad is
 * requested in an effect, kept in remembered state, drawn in a keyed AndroidView and destroyed by
 * a DisposableEffect. AdManagerDialogs shows the interstitial while AdManager's flag is set, and
 * closing it clears that flag through AdManager.
 */
package com.norlarel.fynecine.ui.components

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import coil.compose.AsyncImage
import com.norlarel.fynecine.R
import com.norlarel.fynecine.data.model.SettingsResponse
import com.norlarel.fynecine.utils.AdManager
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

@Composable
fun BannerAdView(settings: SettingsResponse?, isPremium: Boolean = false) {
    // Premium users and missing settings return before anything is composed, so the banner takes
    // no space.
    if (settings == null || isPremium) return
    val context = androidx.compose.ui.platform.LocalContext.current
    val admobId = settings.admobBannerId
    // Only a status of true shows the banner, so a null flag hides it just as false does.
    if (settings.adsBannerStatus != true) return

    Column(
        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A non-blank AdMob id takes precedence over the custom image, and a blank or whitespace
        // id falls through to the image.
        if (!admobId.isNullOrBlank()) {
            AndroidView(
                factory = { ctx ->
                    AdView(ctx).apply {
                        // The factory runs once when the view enters the composition, so the
                        // request is sent only once and a later change to admobId does not rebuild
                        // this AdView.
                        setAdSize(AdSize.BANNER)
                        adUnitId = admobId
                        loadAd(AdRequest.Builder().build())
                    }
                },
                modifier = Modifier.fillMaxWidth().height(60.dp),
                // The banner is destroyed when it leaves the composition, which stops its refresh.
                onRelease = { it.destroy() }
            )
        } else if (settings.customBannerImage != null) {
            // With neither an AdMob id nor an image, the Column stays empty but keeps its 8dp top
            // and bottom padding.
            AsyncImage(
                model = settings.customBannerImage,
                contentDescription = "Publicidade",
                modifier = Modifier
                    .fillMaxWidth()
                    .height(60.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .clickable { AdManager.openLink(context, settings.customBannerLink) },
                contentScale = ContentScale.FillWidth
            )
        }
    }
}

@Composable
fun NativeAdView(settings: SettingsResponse?, isPremium: Boolean = false) {
    if (settings == null || isPremium) return
    val context = androidx.compose.ui.platform.LocalContext.current
    val admobId = settings.admobNativeId
    
    // As with the banner, a null status hides the card.
    if (settings.adsNativeStatus != true) return
    // Holds the loaded ad across recompositions, so the loader callback's write redraws the Box
    // with the ad.
    val nativeAd = remember { mutableStateOf<NativeAd?>(null) }

    // Rerun whenever the id changes, this only starts the request; the ad arrives later in
    // forNativeAd. With a blank id no request is made, the state stays null and the fallback
    // branch is shown.
    LaunchedEffect(admobId) {
        if (!admobId.isNullOrBlank()) {
            val adLoader = AdLoader.Builder(context, admobId)
                .forNativeAd { ad -> 
                    nativeAd.value = ad 
                }
                .build()
            adLoader.loadAd(AdRequest.Builder().build())
        }
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(Color(0xFF151515))
            .border(1.dp, Color(0xFF252525), RoundedCornerShape(12.dp)),
        contentAlignment = Alignment.TopStart
    ) {
        // Once an ad is in state, the card replaces the fallback image or placeholder.
        if (nativeAd.value != null) key(nativeAd.value) {
            // Keyed on the ad, so the factory runs again for each new ad and fills the asset views
            // with its headline, body, button and icon.
            AndroidView(
                factory = { ctx ->
                    val adView = NativeAdView(ctx)
                    val inflater = LayoutInflater.from(ctx)
                    val view = inflater.inflate(R.layout.admob_native_layout, null)
                    
                    val headlineView = view.findViewById<TextView>(R.id.ad_headline)
                    val bodyView = view.findViewById<TextView>(R.id.ad_body)
                    val ctaView = view.findViewById<Button>(R.id.ad_call_to_action)
                    val iconView = view.findViewById<ImageView>(R.id.ad_app_icon)
                    val mediaView = view.findViewById<MediaView>(R.id.ad_media)

                    adView.headlineView = headlineView
                    adView.bodyView = bodyView
                    adView.callToActionView = ctaView
                    adView.iconView = iconView
                    adView.mediaView = mediaView
                    
                    nativeAd.value?.let { ad ->
                        headlineView.text = ad.headline
                        // Missing optional assets are set to GONE rather than left empty, so the
                        // inflated layout collapses around them.
                        if (ad.body != null) {
                            bodyView.text = ad.body
                            bodyView.visibility = View.VISIBLE
                        } else bodyView.visibility = View.GONE
                        
                        if (ad.callToAction != null) {
                            ctaView.text = ad.callToAction
                            ctaView.visibility = View.VISIBLE
                        } else ctaView.visibility = View.GONE
                        
                        if (ad.icon != null) {
                            iconView.setImageDrawable(ad.icon?.drawable)
                            iconView.visibility = View.VISIBLE
                        } else iconView.visibility = View.GONE

                        // The ad is attached only after every asset view is assigned and filled,
                        // so the attached ad sees the finished view.
                        adView.setNativeAd(ad)
                    }
                    adView.addView(view)
                    adView
                },
                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                update = { view ->
                   nativeAd.value?.let { view.setNativeAd(it) }
                }
            )
        } else if (settings.customBannerImage != null && nativeAd.value == null) {
            // FALLBACK PARA BANNER LOCAL SE O ADMOB NAO CARREGAR
             AsyncImage(
                model = settings.customBannerImage,
                contentDescription = null,
                modifier = Modifier.fillMaxWidth().height(80.dp).clickable { AdManager.openLink(context, settings.customBannerLink) },
                contentScale = ContentScale.FillWidth
            )
        } else {
            // The grey placeholder shows when there is no ad and no custom image, which includes
            // the time an AdMob request is still loading.
            Box(modifier = Modifier.fillMaxWidth().height(100.dp).background(Color(0xFF222222)), contentAlignment = Alignment.Center) {
                Text("Publicidade", color = Color.Gray, fontSize = 10.sp)
            }
        }
    }

    // Keyed on the ad, this effect captures the current value. When a new ad replaces it, the
    // previous effect's onDispose destroys the old ad and not the new one. Leaving the composition
    // destroys the last ad.
    DisposableEffect(nativeAd.value) { 
        val ad = nativeAd.value
        onDispose { ad?.destroy() } 
    }
}

@Composable
fun AdManagerDialogs(settings: SettingsResponse?, isPremium: Boolean = false) {
    // Premium returns before the flag is read, so the dialog never appears for premium users.
    if (isPremium) return
    val showCustom = AdManager.showCustomInterstitial.value
    // Both conditions are needed because the dialog takes non-null settings; with the flag set but
    // settings still null, nothing shows until settings arrive.
    if (showCustom && settings != null) {
        CustomInterstitialDialog(settings, onDismiss = { AdManager.dismissCustomInterstitial() })
    }
}

@Composable
fun CustomInterstitialDialog(settings: SettingsResponse, onDismiss: () -> Unit) {
    val context = androidx.compose.ui.platform.LocalContext.current
    // A null type defaults to "image", and any value other than "video" is treated as an image as
    // well. A null media URL becomes an empty string.
    val type = settings.customInterstitialType ?: "image"
    val media = settings.customInterstitialMedia ?: ""

    // Turning off the platform width lets the dialog fill the screen, so the 90% black backdrop
    // covers everything behind it.
    androidx.compose.ui.window.Dialog(onDismissRequest = onDismiss, properties = androidx.compose.ui.window.DialogProperties(usePlatformDefaultWidth = false)) {
        Box(modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.9f))) {
            Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                if (type == "video") {
                    // A tap opens the interstitial link and then dismisses, so the dialog closes
                    // as the link is opened.
                    VideoAdPlayer(url = media, onClick = {
                        AdManager.openLink(context, settings.customInterstitialLink)
                        onDismiss()
                    })
                } else {
                    AsyncImage(
                        model = media, 
                        contentDescription = "Promoção",
                        modifier = Modifier
                            .fillMaxWidth(0.9f)
                            .aspectRatio(16f/9f)
                            .clip(RoundedCornerShape(12.dp))
                            .clickable {
                                AdManager.openLink(context, settings.customInterstitialLink)
                                onDismiss()
                            },
                        contentScale = ContentScale.Fit
                    )
                }
                
                Spacer(modifier = Modifier.height(24.dp))
                
                // The close button shows under either media type, and back or outside taps also
                // reach onDismiss through onDismissRequest.
                Button(
                    onClick = onDismiss,
                    colors = ButtonDefaults.buttonColors(containerColor = Color.DarkGray)
                ) {
                    Text("Fechar")
                }
            }
        }
    }
}

@Composable
fun VideoAdPlayer(url: String, onClick: () -> Unit) {
    val context = androidx.compose.ui.platform.LocalContext.current
    // Remembered without a key, the player is built once, starts as soon as it is ready and loops.
    // A later change to url is not loaded into it.
    val exoPlayer = remember {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(url))
            prepare()
            playWhenReady = true
            repeatMode = Player.REPEAT_MODE_ALL
        }
    }

    // The Unit key ties the release to this composable leaving the composition, which frees the
    // player when the dialog closes.
    DisposableEffect(Unit) {
        onDispose { exoPlayer.release() }
    }

    AndroidView(
        factory = { ctx ->
            PlayerView(ctx).apply {
                player = exoPlayer
                // With the controller hidden, the click listener below is the only way to interact
                // with the video.
                useController = false // Sem controles
                // The view's final size comes from the modifier below: 90% of the width at a 16:9
                // ratio.
                layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setOnClickListener { onClick() }
            }
        },
        modifier = Modifier
            .fillMaxWidth(0.9f)
            .aspectRatio(16f/9f)
            .clip(RoundedCornerShape(12.dp))
    )
}

/**
 * The RowScope receiver matches the content slot of the material3 Button, so this lambda can be
 * passed directly as a button's label.
 */
private val closeAdLabel: @Composable RowScope.() -> Unit = {
    Text("FECHAR ANÚNCIO", color = Color.White)

}
