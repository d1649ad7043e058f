/*
 * Callbacks from a card page to its host for media, closing, per-user actions and an optional
 * countdown helper.
 */
package com.dorvarex.guestclient.live.view

import com.dorvarex.guestclient.utils.VideoCountDownHelper

interface ICardPageViewListener {
    fun closeCardFragment()
    fun stopPageVideoAndCameraPreview()
    fun playMusic()

    fun likeUser(uid: Long)
    fun reportUser(uid: Long)
    fun skipUser()

    fun getCountHelper(): VideoCountDownHelper?
}
