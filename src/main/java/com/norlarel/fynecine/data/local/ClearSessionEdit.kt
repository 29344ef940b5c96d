/*
 * Edit block for a preferences edit call that removes every stored key, wiping the whole session.
 */
package com.norlarel.fynecine.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal val clearSessionEdit: suspend MutablePreferences.() -> Unit = {
    clear()
}
