/*
 * Stores watch progress per logged-in user or per guest in the local database and mirrors
 * logged-in users' entries to the backend API. saveProgress builds the row key, drops entries that
 * are too short or nearly finished, merges new values over the stored row, writes it as unsynced,
 * and for users posts it and then marks it synced. syncFromBackend pulls up to 100 backend entries
 * and writes them locally as synced. migrateGuestToUser reassigns a guest's unsynced rows to a
 * user id after login, and on a conflict keeps the more recently updated entry. Network errors
 * inside the try blocks are printed and not rethrown.
 */
package com.norlarel.fynecine.data.repository

import com.norlarel.fynecine.data.api.ApiService
import com.norlarel.fynecine.data.local.SessionManager
import com.norlarel.fynecine.data.local.db.FynecineDatabase
import com.norlarel.fynecine.data.local.db.dao.WatchProgressDao
import com.norlarel.fynecine.data.local.db.entity.WatchProgressEntity
import com.norlarel.fynecine.data.model.NextEpisodeInfo
import com.norlarel.fynecine.data.model.WatchProgressRequest
import com.squareup.moshi.Moshi
import kotlinx.coroutines.flow.Flow

class WatchProgressRepository(
    private val apiService: ApiService,
    private val database: FynecineDatabase,
    private val sessionManager: SessionManager
) {

    /**
     * The DAO is fetched once and shared by every method, so all reads and writes go through the
     * same instance.
     */
    private val watchProgressDao = database.watchProgressDao()
    private val moshi = Moshi.Builder().build()
    /**
     * Serializes the backend's next-episode info into the string stored in nextEpisodeJson. It is
     * only ever written here, never parsed back.
     */
    private val nextEpisodeAdapter = moshi.adapter(NextEpisodeInfo::class.java)

    /**
     * Both ids are passed through unchanged, so how null ids match is decided by the DAO query.
     */
    fun getProgressList(userId: Int?, guestId: String?, limit: Int = 20): Flow<List<WatchProgressEntity>> =
        watchProgressDao.getProgressList(userId, guestId, limit)

    /**
     * A user id takes precedence over a guest id. With neither, this returns null without
     * querying. For episodes, contentId must be the "ep_" key.
     */
    suspend fun getLocalProgress(contentId: String, contentType: String, userId: Int?, guestId: String?): WatchProgressEntity? =
        if (userId != null) watchProgressDao.getUserProgress(contentId, contentType, userId)
        else if (guestId != null) watchProgressDao.getGuestProgress(contentId, contentType, guestId)
        else null

    suspend fun getSeriesProgress(contentId: String, userId: Int?, guestId: String?): List<WatchProgressEntity> =
        watchProgressDao.getSeriesProgress(contentId, userId, guestId)

    suspend fun saveProgress(
        contentId: String,
        progress: Long,
        duration: Long,
        contentType: String = "movie",
        userId: Int? = null,
        seriesId: Int? = null,
        seasonId: Int? = null,
        episodeId: Int? = null,
        linkId: String? = null,
        linkType: String? = null,
        linkUrl: String? = null,
        slug: String? = null,
        title: String? = null,
        poster: String? = null,
        skipIntroStart: Int? = null,
        skipIntroEnd: Int? = null,
        skipEndingStart: Int? = null,
        skipEndingEnd: Int? = null
    ) {
        // Each episode gets its own row under its episode id, e.g. episodeId 42 gives "ep_42".
        // Reads and deletes must build the same key to find it.
        val effectiveContentId = if (contentType == "episode" && episodeId != null) "ep_$episodeId" else contentId

        // Values below 30 count as not started, so any stored row is removed and nothing is saved
        // or posted. For example, progress 12 only deletes.
        if (progress < 30) {
            deleteProgress(effectiveContentId, contentType, userId)
            return
        }

        // Treats playback as finished at 90%. With duration 1000, progress 900 deletes the row and
        // 899 is saved. A duration of 0 or less skips this check, so the entry is still saved when
        // the length is unknown.
        if (duration > 0 && progress >= duration * 0.90) {
            deleteProgress(effectiveContentId, contentType, userId)
            return
        }

        // The guest id is looked up only when there is no user. It scopes both the lookup and the
        // new row.
        val guestId = if (userId == null) sessionManager.getGuestIdSync() else null

        // The stored row supplies the id and every value that this call leaves null.
        var local = getLocalProgress(effectiveContentId, contentType, userId, guestId)

        // Progress and duration are always replaced. Each other field falls back to the stored
        // value when its argument is null, so a call with only progress and duration keeps earlier
        // link, skip and title data. nextEpisodeJson has no parameter and always comes from the
        // stored row.
        val update = WatchProgressEntity(
            id = local?.id ?: 0,
            userId = userId,
            guestId = guestId,
            contentId = effectiveContentId,
            contentType = contentType,
            slug = slug ?: local?.slug,
            title = title ?: local?.title,
            poster = poster ?: local?.poster,
            progress = progress,
            duration = duration,
            seasonId = seasonId ?: local?.seasonId,
            seriesId = seriesId ?: local?.seriesId,
            episodeId = episodeId ?: local?.episodeId,
            linkId = linkId ?: local?.linkId,
            linkType = linkType ?: local?.linkType,
            linkUrl = linkUrl ?: local?.linkUrl,
            skipIntroStart = skipIntroStart ?: local?.skipIntroStart,
            skipIntroEnd = skipIntroEnd ?: local?.skipIntroEnd,
            skipEndingStart = skipEndingStart ?: local?.skipEndingStart,
            skipEndingEnd = skipEndingEnd ?: local?.skipEndingEnd,
            nextEpisodeJson = local?.nextEpisodeJson,
            synced = false // Guest rows stay unsynced until migrateGuestToUser moves them; user rows until the backend has them
        )

        // The id returned by insert is the one marked synced below. It is narrowed to Int for
        // markSynced.
        val rowId = watchProgressDao.insert(update)

        // Logged-in users sync the entry to the backend right away
        if (userId != null) {
            // A failed request is only logged and the row stays unsynced. Guest rows never go to
            // the backend.
            try {
                // The request carries only ids, progress and link choice. Slug, title, poster,
                // linkUrl and the skip ranges are kept locally only.
                val request = WatchProgressRequest(
                    contentId = effectiveContentId,
                    contentType = contentType,
                    progress = progress,
                    duration = duration,
                    seasonId = seasonId,
                    seriesId = seriesId,
                    episodeId = episodeId,
                    linkId = linkId,
                    linkType = linkType
                )
                apiService.saveProgress(request)
                // Runs only if the request returned without throwing, so a failed post leaves the
                // row unsynced.
                watchProgressDao.markSynced(rowId.toInt())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    suspend fun syncFromBackend(userId: Int?, guestId: String? = null) {
        try {
            // Fetches at most 100 entries. The guest id is sent only when there is no user id.
            // Local rows absent from the response are left untouched.
            val response = apiService.getProgress(100, if (userId == null) guestId else null)
            for (item in response.data) {
                // Matches on the backend's contentId as given. For episodes, this lines up with
                // local rows because saveProgress sends the "ep_" key.
                val local = getLocalProgress(item.contentId, item.contentType, userId, guestId)
                
                val backendLinkId = item.content?.lastLinkId
                // Link type, URL and the skip ranges all come from the source whose id equals
                // lastLinkId. When no source matches, each falls back to the local value.
                val backendLinkType = item.content?.sources?.find { it.id == backendLinkId }?.type
                val backendLinkUrl = item.content?.sources?.find { it.id == backendLinkId }?.url
                // A serialization failure only drops the new JSON, so the local nextEpisodeJson is
                // kept.
                val backendNextEpisodeJson = try {
                    item.content?.nextEpisode?.let { nextEpisodeAdapter.toJson(it) }
                } catch (e: Exception) {
                    null
                }

                // Backend progress and duration always overwrite the local values, even when the
                // local ones are newer. Season and episode ids are kept from the local row.
                watchProgressDao.insert(
                    WatchProgressEntity(
                        id = local?.id ?: 0,
                        userId = userId,
                        guestId = guestId,
                        contentId = item.contentId,
                        contentType = item.contentType,
                        title = item.content?.title ?: local?.title,
                        poster = item.content?.posterPath ?: local?.poster,
                        progress = item.progress,
                        duration = item.duration,
                        seriesId = item.seriesId ?: local?.seriesId,
                        seasonId = local?.seasonId,
                        episodeId = local?.episodeId,
                        linkId = backendLinkId ?: local?.linkId,
                        linkType = backendLinkType ?: local?.linkType,
                        linkUrl = backendLinkUrl ?: local?.linkUrl,
                        skipIntroStart = item.content?.sources?.find { it.id == backendLinkId }?.skipIntro?.start ?: local?.skipIntroStart,
                        skipIntroEnd = item.content?.sources?.find { it.id == backendLinkId }?.skipIntro?.end ?: local?.skipIntroEnd,
                        skipEndingStart = item.content?.sources?.find { it.id == backendLinkId }?.skipEnding?.start ?: local?.skipEndingStart,
                        skipEndingEnd = item.content?.sources?.find { it.id == backendLinkId }?.skipEnding?.end ?: local?.skipEndingEnd,
                        nextEpisodeJson = backendNextEpisodeJson ?: local?.nextEpisodeJson,
                        synced = true
                    )
                )
            }
        } catch (e: Exception) {
            // One try wraps the whole loop, so a failure partway through keeps the items already
            // written and skips the rest.
            e.printStackTrace()
        }
    }

    suspend fun migrateGuestToUser(guestId: String, userId: Int) {
        // Only unsynced guest rows are moved. Any other guest rows are removed by deleteAllGuest
        // at the end.
        val guestEntities = watchProgressDao.getUnsynced(null, guestId)
        for (guestEnt in guestEntities) {
            val existing = watchProgressDao.getUserProgress(guestEnt.contentId, guestEnt.contentType, userId)
            
            if (existing == null) {
                // Move guest progress to user id
                val migrated = guestEnt.copy(userId = userId, guestId = null, synced = false)
                watchProgressDao.insert(migrated)
                
                // Sync the migrated entry to the backend
                try {
                    val request = WatchProgressRequest(
                        contentId = guestEnt.contentId,
                        contentType = guestEnt.contentType,
                        progress = guestEnt.progress,
                        duration = guestEnt.duration,
                        seasonId = guestEnt.seasonId,
                        seriesId = guestEnt.seriesId,
                        episodeId = guestEnt.episodeId,
                        linkId = guestEnt.linkId,
                        linkType = guestEnt.linkType
                    )
                    apiService.saveProgress(request)
                    // Marks the row by the id it kept from the guest entry.
                    watchProgressDao.markSynced(migrated.id)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // Resolve conflict: compare updatedAt
                if (guestEnt.updatedAt > existing.updatedAt) {
                    // Guest entry is more recent: overwrite the user entry with its progress
                    val updated = existing.copy(
                        progress = guestEnt.progress,
                        duration = guestEnt.duration,
                        linkId = guestEnt.linkId,
                        linkType = guestEnt.linkType,
                        linkUrl = guestEnt.linkUrl,
                        skipIntroStart = guestEnt.skipIntroStart,
                        skipIntroEnd = guestEnt.skipIntroEnd,
                        skipEndingStart = guestEnt.skipEndingStart,
                        skipEndingEnd = guestEnt.skipEndingEnd,
                        nextEpisodeJson = guestEnt.nextEpisodeJson
                    )
                    watchProgressDao.update(updated)
                }
                // Delete guest progress
                watchProgressDao.delete(guestEnt)
            }
        }
        // Clear remaining guest entries
        watchProgressDao.deleteAllGuest(guestId)
    }

    /**
     * Callers must pass the same key that saveProgress stored, for example "ep_42" for an episode.
     */
    suspend fun deleteProgress(contentId: String, contentType: String, userId: Int? = null) {
        val guestId = if (userId == null) sessionManager.getGuestIdSync() else null
        
        if (userId != null) {
            watchProgressDao.deleteUserProgress(contentId, contentType, userId)
        } else if (guestId != null) {
            watchProgressDao.deleteGuestProgress(contentId, contentType, guestId)
        }

        if (userId != null) {
            try {
                // Reached only with a user id, so the guestId passed here is always null.
                apiService.deleteProgress(contentId, contentType, guestId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Clears only the rows of the given user, or of the current guest when userId is null. The
     * backend is cleared only for users, through a call that takes no id.
     */
    suspend fun clearAll(userId: Int? = null) {
        val guestId = if (userId == null) sessionManager.getGuestIdSync() else null
        watchProgressDao.clearAll(userId, guestId)
        
        if (userId != null) {
            try {
                apiService.clearProgress()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
