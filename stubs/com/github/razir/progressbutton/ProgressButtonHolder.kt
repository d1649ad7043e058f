// Stand-in for razir's progressbutton 2.x (com.github.razir.progressbutton; not served by Maven Central).
package com.github.razir.progressbutton

import android.graphics.drawable.Animatable
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** Ties the button's progress drawables to this owner: they are stopped when it is destroyed. */
fun LifecycleOwner.bindProgressButton(button: TextView) {
    lifecycle.addObserver(LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) {
            button.compoundDrawables.forEach { (it as? Animatable)?.stop() }
            button.compoundDrawablesRelative.forEach { (it as? Animatable)?.stop() }
        }
    })
}
