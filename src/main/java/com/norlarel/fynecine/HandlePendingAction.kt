/*
 * Checks the activity for a pending action type and, when one is set, reads its value.
 */
package com.norlarel.fynecine

suspend fun handlePendingAction(activity: MainActivity) {
        if (activity.pendingActionType != null) {
            activity.pendingActionValue
        }
    }
