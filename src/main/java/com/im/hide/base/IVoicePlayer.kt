/*
 * Contract for a voice player: setup, output switching, playback with a completion callback,
 * stopping and teardown.
 */
package com.im.hide.base

interface IVoicePlayer {
    fun init()
    fun switchOutput(toSpeaker: Int)
    fun play(url: String, compl: () -> Unit)
    fun stop()
    fun release()
}
