/*
 * Holds the home screen payload for Moshi; when its key is absent, networks alone defaults to
 * null.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class HomeResponse(
    val sliders: List<SliderItem>?,
    val genres: List<Genre>?,
    val networks: List<Network>? = null,
    val sections: List<HomeSection>?
) : Serializable
