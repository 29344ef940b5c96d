/*
 * Room table row that stores a string payload under a unique key, with creation and expiry times.
 */
package com.norlarel.fynecine.data.local.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Only expiresAt lacks a default, so each construction must supply it.
 */
@Entity(tableName = "cache")
data class CacheEntity(
    @PrimaryKey val key: String,
    val data: String,
    val timestamp: Long = System.currentTimeMillis(),
    val expiresAt: Long
)
