/*
 * Implements SlyMessage with a mutable integer state; equality, hash code and toString use state
 * alone, so two events with the same state are equal.
 */
package com.dorvarex.callme.framework.event

import tv.athena.core.sly.SlyMessage

class AppStateChangeEvent : SlyMessage {

    companion object

    /**
     * Changing this after storing the event in a hash-based collection changes its hash code.
     */
    var state: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppStateChangeEvent) return false
        if (state != other.state) return false
        return true
    }

    override fun hashCode(): Int {
        return state
    }

    override fun toString(): String {
        return "AppStateChangeEvent(state=$state)"
    }


}
