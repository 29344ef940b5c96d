/*
 * Serializable holder for an episode's id, title and link fields, with optional intro and ending
 * skip times and season and episode numbers that default to null.
 */
package com.norlarel.fynecine.data.model

import java.io.Serializable

data class PlayerNextEpisode(
    val episodeId: Int,
    val title: String,
    val url: String?,
    val linkId: String?,
    val linkType: String?,
    val skipIntroStart: Int? = null,
    val skipIntroEnd: Int? = null,
    val skipEndingStart: Int? = null,
    val skipEndingEnd: Int? = null,
    val seasonNumber: Int? = null,
    val episodeNumber: Int? = null
) : Serializable
