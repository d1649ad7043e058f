/*
 * Holds TIMEOUT_MS, a private constant set to 300, in a singleton object.
 */
package com.dorvarex.callme.login.util

object TimeoutConfig {
    private const val TIMEOUT_MS = 300L
}
