/*
 * Each time it is invoked, it writes its captured index into the shared selectedSeasonIndex state.
 */
package com.norlarel.fynecine.ui.detail

import androidx.compose.runtime.MutableIntState

class SeasonSelectAction(
    private val index: Int,
    private val selectedSeasonIndex: MutableIntState
) : () -> Unit {

  override fun invoke() {
    selectedSeasonIndex.intValue = index
  }

}
