/*
 * Declares an empty singleton object with no members or state.
 */
package com.im.hide.utils

object UtilsHolder {
}
