/*
 * Turns vertical drags over the player into brightness and volume changes, packaged as a suspend
 * function value of the kind a pointer-input modifier takes. Each drag step reads the current
 * level from the shared UI state, adjusts and clamps it, then hands it to the view model.
 * Brightness is also written straight to the activity window. The two dragging flags are set at
 * drag start and cleared on end or cancel, so observers can tell which gesture is active.
 */
package com.norlarel.fynecine.ui.player

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope

internal class PlayerDragHandler(
    private val uiState: State<PlayerUiState>,
    private val isDraggingBrightness: MutableState<Boolean>,
    private val isDraggingVolume: MutableState<Boolean>,
    private val viewModel: PlayerViewModel,
    private val context: Context,
) : suspend (PointerInputScope) -> Unit {
    /**
     * Forwards to the extension below so the gesture detection runs with the scope as receiver.
     */
    override suspend fun invoke(scope: PointerInputScope) = scope.invoke()

    // Vertical drags on the left half of the screen change brightness, on the right half volume.
    @JvmName("detectDrags")
    suspend fun PointerInputScope.invoke() {
        // PiP mode is checked only when the handler starts, so a later change is seen only if the
        // handler is started again.
        if (!uiState.value.isInPipMode) {
            detectDragGestures(
                onDragStart = { offset ->
                    if (offset.x < size.width / 2) {
                        isDraggingBrightness.value = true
                    } else {
                        isDraggingVolume.value = true
                    }
                },
                onDragEnd = {
                    isDraggingBrightness.value = false
                    isDraggingVolume.value = false
                },
                onDragCancel = {
                    isDraggingBrightness.value = false
                    isDraggingVolume.value = false
                },
                onDrag = { change, dragAmount ->
                    change.consume()
                    if (change.position.x < size.width / 2) {
                        // Upward drags have negative y, so the level rises: a 100 px upward step
                        // adds 0.5, turning 0.4 into 0.9, while 0.8 would clamp to 1.
                        val newBrightness = (uiState.value.brightness - dragAmount.y * 0.005f).coerceIn(0f, 1f)
                        viewModel.setBrightness(newBrightness)
                        (context as? Activity)?.let { activity ->
                            val attrs = activity.window.attributes
                            attrs.screenBrightness = newBrightness
                            activity.window.attributes = attrs
                        }
                    } else {
                        // Uses the same 0.005-per-pixel scale and 0..1 clamp as brightness, but
                        // only the view model receives the new level.
                        val newVolume = (uiState.value.volume - dragAmount.y * 0.005f).coerceIn(0f, 1f)
                        viewModel.setVolume(newVolume)
                    }
                },
            )
        }
    }
}
