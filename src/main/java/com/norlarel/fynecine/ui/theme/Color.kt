package com.norlarel.fynecine.ui.theme

import androidx.compose.ui.graphics.Color

// ── AMOLED Dark Palette ──────────────────────────────────────────────────────
val Black            = Color(0xFF000000)   // pure AMOLED black
val BlackSurface     = Color(0xFF0D0D0D)   // near-black surface
val BlackCard        = Color(0xFF141414)   // card background
val BlackElevated    = Color(0xFF1A1A1A)   // elevated surfaces
val BlackBorder      = Color(0xFF2A2A2A)   // subtle dividers

// Purple accent
val Purple100        = Color(0xFFE8D5FF)   // lightest tint
val Purple200        = Color(0xFFCFA8FF)
val Purple300        = Color(0xFFB47AFF)
val Purple400        = Color(0xFF9B4DFF)
val Purple500        = Color(0xFF8B2FFF)   // primary brand
val Purple600        = Color(0xFF7A1FEE)
val Purple700        = Color(0xFF6010D0)   // deep purple

// Translucent purple
val PurpleGlow       = Color(0x508B2FFF)
/**
 * Alpha 0x20 is 32/255, about 13% opacity, so this tint takes on whatever colour lies beneath it.
 */
val PurpleDim        = Color(0x208B2FFF)

// Cyan accent
val Cyan             = Color(0xFF00D4FF)
/**
 * Alpha 0x30 is 48/255, about 19% opacity.
 */
val CyanDim          = Color(0x3000D4FF)

// White / text
val White            = Color(0xFFFFFFFF)
val TextSecondary    = Color(0xFFB0B0B0)
val TextMuted        = Color(0xFF6B6B6B)

// Status colors
val Success          = Color(0xFF4CAF50)
val Warning          = Color(0xFFFF9800)
/**
 * Serves as the scheme's error colour and tints the logout button's icon and label.
 */
val Error            = Color(0xFFFF4444)

// Gold
val Gold             = Color(0xFFFFD700)

