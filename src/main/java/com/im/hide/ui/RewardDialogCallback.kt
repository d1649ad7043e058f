/*
 * Opens the peer profile through the observer's activity and does nothing while peerInfo is null.
 */
package com.im.hide.ui

internal class RewardDialogCallback(private val observer: RewardCoinsObserver) : () -> Unit {
    override fun invoke() {
        observer.chatActivity.peerInfo?.let { observer.chatActivity.openPeerProfile(it) }
    }
}
