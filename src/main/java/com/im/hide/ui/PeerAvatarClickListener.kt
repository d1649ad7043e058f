/*
 * Opens the personal page of the given user when the peer avatar is clicked, with the observer's
 * activity as the launching context.
 */
package com.im.hide.ui

import android.view.View
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.personal.api.IPersonalPageService
import tv.athena.core.axis.ServiceAxis

internal class PeerAvatarClickListener(
    private val userInfo: UserInfo,
    private val observer: PeerInfoObserver
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Nothing happens without a registered service; a null uid falls back to 0.
        ServiceAxis.getService(IPersonalPageService::class.java)?.toPersonalPage(observer.chatActivity, userInfo.uid ?: 0L)
    }
}
