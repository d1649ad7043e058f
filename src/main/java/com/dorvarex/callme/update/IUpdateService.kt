/*
 * Declares automatic and normal update checks, initialization, and a test-mode switch.
 */
package com.dorvarex.callme.update

import android.app.Activity

interface IUpdateService {
    fun checkUpdateAuto(activity: Activity?)

    fun init()

    fun checkUpdateNormal(activity: Activity?)

    fun setTest(isTast: Boolean)

}
