package com.dorvarex.callme.framework.setting

/** Told which server environment the app now talks to. */
interface OnEnvChangeListener {
    fun onTest()
    fun onProduct()
    fun onDevelop()
}
