package com.norlarel.fynecine.data.local.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * Room entity for tracking downloads.
 */
@Entity(tableName = "downloads")
data class DownloadEntity(
    @PrimaryKey val contentId: String,
    val title: String,
    val posterUrl: String?,
    val slug: String,
    val contentType: String,
    val localPath: String,
    val fileName: String,
    val downloadLinkId: Int?,
    val progress: Int = 0,              // Download progress
    val downloadedSize: Long = 0,
    val totalSize: Long = 0,
    val status: String = "PENDING",
    val seriesId: Int? = null,
    val seasonId: Int? = null,
    val episodeId: Int? = null,
    val originalUrl: String = "",       // Original download URL
    val createdAt: Long = System.currentTimeMillis()
) : Serializable
