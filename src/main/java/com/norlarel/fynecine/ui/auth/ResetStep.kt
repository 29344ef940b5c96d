/*
 * Declares five reset-flow stages, listed from IDLE through SUCCESS in declared order.
 */
package com.norlarel.fynecine.ui.auth

enum class ResetStep {
	IDLE,
	EMAIL,
	CODE,
	NEW_PASSWORD,
	SUCCESS
}
