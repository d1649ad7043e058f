/*
 * Declares an empty singleton object with no members or behaviour.
 */
package com.dorvarex.callme.framework.util

object EmptyHolderUtils {
}
