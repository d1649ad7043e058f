package com.dralavo.imgselector

import android.content.Context

/**
 * The image selector's start-up: keeps the application context that its loaders and pickers use.
 */
object ImageSelector {
    lateinit var context: Context
        private set

    fun init(context: Context) {
        this.context = context.applicationContext
    }
}
