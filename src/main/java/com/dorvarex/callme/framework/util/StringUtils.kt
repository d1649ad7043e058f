/*
 * Null-safe non-empty check; a string of spaces still counts as non-empty.
 */
package com.dorvarex.callme.framework.util

object StringUtils {
    @JvmStatic
    fun isNotEmpty(s: CharSequence?): Boolean = !s.isNullOrEmpty()
}
