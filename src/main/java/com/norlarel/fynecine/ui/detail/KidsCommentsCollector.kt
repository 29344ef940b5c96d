/*
 * Reacts to each paired emission by refreshing the view model's kids and comments flags, then
 * force-reloading the last opened item by its type.
 */
package com.norlarel.fynecine.ui.detail

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first

/**
 * Updates the kids flag, re-reads the comments setting and reloads the last
 * opened item so its content matches the new settings.
 */
internal class KidsCommentsCollector(private val model: DetailViewModel) : FlowCollector<Pair<Int?, Boolean>> {
                override suspend fun emit(value: Pair<Int?, Boolean>) {
                    // Only the Boolean half is used; the Int? element is discarded.
                    val (_, enabled) = value
                    model._isKids.value = enabled
                    // Read fresh via first(), suspending until the session flow emits once.
                    model._isCommentsEnabled.value = model.sessionManager.isCommentsEnabled.first()
                    // Unknown types match no branch, so nothing reloads.
                    if (model.lastLoadedSlug != null && model.lastLoadedType != null) {
                        when (model.lastLoadedType) {
                            "movie" -> model.loadMovie(model.lastLoadedSlug!!, forceRefresh = true)
                            "series" -> model.loadSeries(model.lastLoadedSlug!!, forceRefresh = true)
                            "tv" -> model.loadTvChannel(model.lastLoadedSlug!!, forceRefresh = true)
                        }
                    }
                }
            }
