/*
 * Copies each emitted searching flag into the view model's DLNA searching state, so the latest
 * value wins.
 */
package com.norlarel.fynecine.ui.detail

import kotlinx.coroutines.flow.FlowCollector

internal class DlnaSearchingCollector(private val model: DetailViewModel) : FlowCollector<Boolean> {
                override suspend fun emit(value: Boolean) {
                    model._isDlnaSearching.value = value
                }
            }
