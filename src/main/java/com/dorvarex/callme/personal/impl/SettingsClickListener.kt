/*
 * Adapts a Kotlin lambda to View.OnClickListener, and a null clicked view is ignored.
 */
package com.dorvarex.callme.personal.impl

import android.view.View

class SettingsClickListener(private val listener: (View) -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        listener(v ?: return)
    }
}
