package com.norlarel.fynecine.ui.detail

/** Pairs the two combined values so the collector can read both at once. */
fun kidsAndCommentsPair(kids: Int?, enabled: Boolean): Pair<Int?, Boolean> = kids to enabled
