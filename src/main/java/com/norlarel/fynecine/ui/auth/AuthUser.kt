/*
 * Immutable user record whose nullable hasPlan defaults to false, so null stays distinct.
 */
package com.norlarel.fynecine.ui.auth

data class AuthUser(
    val id: Int,
    val name: String,
    val username: String,
    val email: String,
    val hasPlan: Boolean? = false
)
