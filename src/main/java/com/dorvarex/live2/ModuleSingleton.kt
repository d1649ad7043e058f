/*
 * Declares an empty singleton object that holds no members or state.
 */
package com.dorvarex.live2

object ModuleSingleton {
}
