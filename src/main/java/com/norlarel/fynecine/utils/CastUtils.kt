/*
 * Starts the app named by WEB_VIDEO_CASTER_PACKAGE with a VIEW intent, or shows a toast when that
 * app is not installed.
 */
package com.norlarel.fynecine.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

object CastUtils {
    private const val WEB_VIDEO_CASTER_PACKAGE = "com.instantbits.cast.webvideo"

    /**
     * Hands the link to Web Video Caster: a direct link as a video, any other link as a page for
     * its browser to open.
     */
    fun castToWebVideoCaster(context: Context, url: String, isDirect: Boolean, title: String?) {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            if (isDirect) setDataAndType(Uri.parse(url), "video/*") else data = Uri.parse(url)
            // Pinning the package means no other app can take the intent. When that app is absent,
            // startActivity throws ActivityNotFoundException, which the catch below turns into the
            // toast.
            setPackage(WEB_VIDEO_CASTER_PACKAGE)
            if (!title.isNullOrEmpty()) putExtra("title", title)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, "Instale o Web Video Caster para transmitir", Toast.LENGTH_LONG).show()
        }
    }
}
