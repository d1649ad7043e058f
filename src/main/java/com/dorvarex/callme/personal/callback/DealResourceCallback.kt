package com.dorvarex.callme.personal.callback

/**
 * Told only when an album request fails; success shows up through the view model's LiveData.
 */
interface DealResourceCallback {
    fun dealFail(msg: String)
}
