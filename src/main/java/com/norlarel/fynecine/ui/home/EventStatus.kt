/*
 * Enumerates three event states; declaration order fixes ordinals LIVE=0, UPCOMING=1, FINISHED=2.
 */
package com.norlarel.fynecine.ui.home

enum class EventStatus {
    LIVE,
    UPCOMING,
    FINISHED,
}
