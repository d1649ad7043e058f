/*
 * Declares an empty singleton object with no members or state.
 */
package com.dorvarex.callme.framework.common

object Singleton2
