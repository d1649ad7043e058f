package com.dorvarex.callme.personal.callback

/**
 * Receives the local path of a video's first frame, once it has been extracted.
 */
interface GetUrlCallback {
    fun getUrl(videoUrl: String)
}
