/*
 * Opens the personal page of the triple's second user when the conversation title is clicked; a
 * null uid falls back to 0, and nothing happens without a registered service.
 */
package com.im.hide.ui

import android.view.View
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.personal.api.IPersonalPageService
import kotlin.Triple
import tv.athena.core.axis.ServiceAxis

internal class PeerNameClickListener(
    private val observer: PeerInfoObserver,
    private val triple: Triple<UserInfo, UserInfo, Boolean>
) : View.OnClickListener {
    override fun onClick(v: View) {
        ServiceAxis.getService(IPersonalPageService::class.java)?.toPersonalPage(observer.chatActivity, triple.second.uid ?: 0L)
    }
}
