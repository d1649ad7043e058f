package com.dorvarex.guestclient

/** Told when a feedback message has been handed to the feedback service. */
interface FeedbackListener {
    fun onFeedbackSent()
}
