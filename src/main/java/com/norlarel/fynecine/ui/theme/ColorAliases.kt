/*
 * Each alias is a getter that reads the capitalised colour on every access, so both names always
 * give the same value.
 */
package com.norlarel.fynecine.ui.theme

// Lower-case names under which the screens import the colours of Color.kt
val white get() = White
val black get() = Black
val blackSurface get() = BlackSurface
val blackElevated get() = BlackElevated
val blackBorder get() = BlackBorder
val textSecondary get() = TextSecondary
val textMuted get() = TextMuted
val purple400 get() = Purple400
val purple500 get() = Purple500
val error get() = Error
