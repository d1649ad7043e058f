/*
 * Declares an empty singleton object that holds no state or methods.
 */
package com.dorvarex.callme.login.util

object LoginHelper {
}
