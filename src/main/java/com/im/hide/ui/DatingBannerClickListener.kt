/*
 * Click handler for a dating banner that only logs the opposite user's status as a warning and
 * starts no other action.
 */
package com.im.hide.ui

import android.view.View
import com.dorvarex.callme.framework.log.FrameworkLog
import com.im.hide.model.OppositeStatus

internal class DatingBannerClickListener(val status: OppositeStatus) : View.OnClickListener {
    override fun onClick(v: View?) {
        FrameworkLog.logWarning("ChatActivity", "onDatingBannerClick: oppositeStatus = $status")
    }
}
