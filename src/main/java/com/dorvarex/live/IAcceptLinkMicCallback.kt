/*
 * Declares a callback interface whose single method takes no arguments and returns nothing.
 */
package com.dorvarex.live

interface IAcceptLinkMicCallback {
    fun onAccpeted()
}
