package com.dorvarex.callme.framework.setting

/** Holds the listeners to tell when the server environment changes. */
object EnvChangeRegistry {
    private val listeners = mutableListOf<OnEnvChangeListener>()

    fun addListener(listener: OnEnvChangeListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }
}
