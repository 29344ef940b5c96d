/*
 * Holds the title, description text and color for one onboarding page.
 */
package com.norlarel.fynecine.ui.onboarding

import androidx.compose.ui.graphics.Color

data class OnboardingPage(val title: String, val description: String, val color: Color)
