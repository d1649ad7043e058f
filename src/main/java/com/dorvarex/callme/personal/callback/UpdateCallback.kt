package com.dorvarex.callme.personal.callback

/**
 * Told only when a user-info update fails, with the server's code.
 */
interface UpdateCallback {
    fun uploadFail(errorCode: Int)
}
