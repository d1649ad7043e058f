/*
 * Declares an empty singleton object with no members or behavior.
 */
package com.im.api.constants

object ConstHolder
