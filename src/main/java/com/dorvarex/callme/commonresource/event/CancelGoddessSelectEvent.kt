/*
 * Event telling listeners whether goddess selection has finished; its private flag defaults to
 * false and is read through isSelectFinish.
 */
package com.dorvarex.callme.commonresource.event

data class CancelGoddessSelectEvent(private val selectFinish: Boolean = false) {

    fun isSelectFinish(): Boolean = selectFinish

    /**
     * Replaces the generated toString so the flag is printed under the label isSelectFinish.
     */
    override fun toString(): String {
        return "CancelGoddessSelectEvent(isSelectFinish=$selectFinish)"
    }

}
