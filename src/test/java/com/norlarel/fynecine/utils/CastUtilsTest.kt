package com.norlarel.fynecine.utils

import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CastUtilsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun handOffStartsWebVideoCasterWithUrlAndTitleOrSaysToInstallIt() {
        CastUtils.castToWebVideoCaster(app, "http://127.0.0.1/media/filme.mp4", true, "Filme")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("com.instantbits.cast.webvideo", intent.`package`)
        assertEquals(Uri.parse("http://127.0.0.1/media/filme.mp4"), intent.data)
        assertEquals("video/*", intent.type)
        assertEquals("Filme", intent.getStringExtra("title"))

        // With false the intent still starts, but carries no MIME type.
        CastUtils.castToWebVideoCaster(app, "http://127.0.0.1/embed/1", false, "Filme")
        assertNull(shadowOf(app).nextStartedActivity.type)

        // Makes Robolectric refuse intents no installed activity can handle, so the app counts as
        // not installed.
        shadowOf(app).checkActivities(true)
        CastUtils.castToWebVideoCaster(app, "http://127.0.0.1/media/filme.mp4", true, "Filme")
        assertNull(shadowOf(app).nextStartedActivity)
        // In that case the user is told to install the app, and no activity is started.
        assertEquals("Instale o Web Video Caster para transmitir", ShadowToast.getTextOfLatestToast())
    }
}
