package com.norlarel.fynecine.data.model

/**
 * Untyped JSON numbers arrive as Double, so a whole number loses its ".0": 2020.0 gives "2020".
 * Strings pass through and null gives "".
 */
fun formatAnyToNumberString(value: Any?): String = when (value) {
    null -> ""
    is Number -> if (value.toDouble() % 1.0 == 0.0) value.toLong().toString() else value.toString()
    else -> value.toString()
}

@JvmName("formatToNumberString")
fun Any?.formatAnyToNumberString(): String = formatAnyToNumberString(this)

/**
 * A link that ExoPlayer can play as it is: an mp4 file or an HLS playlist.
 */
fun String?.isDirectLink(): Boolean =
    this != null && (contains(".mp4", ignoreCase = true) || contains(".m3u8", ignoreCase = true))
