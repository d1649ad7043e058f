/*
 * A header view that inflates its layout into itself and opens the reward tip dialog whenever the
 * header is tapped.
 */
package com.im.hide.conversation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.im.hide.AppResources
import com.im.hide.ui.dialog.ImRewardHeaderTipDialogFragment

class HostRewardHeaderLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

    init {
        // Passing this as the root attaches the inflated views as children of this
        // ConstraintLayout.
        inflate(context, AppResources.LayoutRes2.host_reward_header_layout, this)
        setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A new dialog instance is created and shown on each tap.
        ImRewardHeaderTipDialogFragment.newInstance().show(context)
    }

}
