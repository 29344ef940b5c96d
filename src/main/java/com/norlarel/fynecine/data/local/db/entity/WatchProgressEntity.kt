/*
 * Records one saved playback position for a piece of content, keyed by a nullable user id and
 * guest id, with display metadata, chosen link, skip-intro and skip-ending bounds, and a sync
 * flag.
 */
package com.norlarel.fynecine.data.local.db.entity

/**
 * A new instance gets id 0, an updatedAt of its creation time in epoch milliseconds, and synced
 * false.
 */
data class WatchProgressEntity(
    val id: Int = 0,
    val userId: Int?,
    val guestId: String?,
    val contentId: String,
    val contentType: String,
    val slug: String? = null,
    val title: String? = null,
    val poster: String? = null,
    val progress: Long,
    val duration: Long,
    val seasonId: Int?,
    val seriesId: Int?,
    val episodeId: Int?,
    val linkId: String? = null,
    val linkType: String? = null,
    val linkUrl: String? = null,
    val skipIntroStart: Int? = null,
    val skipIntroEnd: Int? = null,
    val skipEndingStart: Int? = null,
    val skipEndingEnd: Int? = null,
    val nextEpisodeJson: String? = null,
    val updatedAt: Long = System.currentTimeMillis(),
    val synced: Boolean = false
)
