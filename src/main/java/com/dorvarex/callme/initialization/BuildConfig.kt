package com.dorvarex.callme.initialization

/** The build's service values, taken from AppConstants: the service app ids and the HTTP stats code. */
object BuildConfig {
    /** Service app id of the test environment. */
    @JvmField
    val service_appid_test: Long = AppConstants.KEY_TWO

    /** Service app id of production. */
    @JvmField
    val service_appid_product: Long = AppConstants.KEY_ONE

    /** Return code the HTTP service reports its matrix under. */
    @JvmField
    val http_scode: Int = AppConstants.CODE_ID
}
