/*
 * Declares one method that implementers answer with a yes-or-no flag.
 */
package com.dorvarex.callme.framework.basic

interface ICallGuestAvoid {
    fun isCallGuestAvoid(): Boolean
}
