/*
 * Builds an HTTP address from a discovered service's host, port and path. The path is appended as
 * is, so it must start with '/'.
 */
package com.norlarel.fynecine.cast

/**
 * Tries one candidate description path of a service found through NSD. A path that does not load
 * adds nothing.
 */
suspend fun fetchDescription(manager: DlnaManager, host: String, port: Int, path: String) {
    manager.resolveDevice("http://$host:$port$path")
}
