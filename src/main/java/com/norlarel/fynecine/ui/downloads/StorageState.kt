/*
 * Holds a snapshot of device storage and download usage, in bytes and as display text.
 */
package com.norlarel.fynecine.ui.downloads

data class StorageState(
    val totalSpace: Long = 0,
    val freeSpace: Long = 0,
    val appUsedSpace: Long = 0, // We can calculate this from downloads
    val totalSpaceFormatted: String = "0 GB",
    val freeSpaceFormatted: String = "0 GB",
    val appUsedSpaceFormatted: String = "0 MB"
)
