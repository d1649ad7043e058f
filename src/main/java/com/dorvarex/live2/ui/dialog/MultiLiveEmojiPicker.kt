/*
 * Emoji picker for the multi-person live room. When an emoji is tapped and the network is
 * available, it sends the emoji through the activity-scoped MultiLiveViewModel's liveSdkSafe, with
 * the sender's profile attached as extras, and then closes. When offline, a tap only shows a toast
 * and the picker stays open.
 */
package com.dorvarex.live2.ui.dialog

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.personal.api.IUserInfoService
import com.dorvarex.live.AppResourceIds
import com.dorvarex.live.video.EmojiPickDialogFragment
import com.dorvarex.live2.MultiLiveViewModel
import tv.athena.core.axis.ServiceAxis
import tv.athena.util.NetworkUtils
import tv.athena.util.ToastUtils

class MultiLiveEmojiPicker : EmojiPickDialogFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Only the base initView runs here; the base onViewCreated is not called.
        super.initView()
    }

    override fun onEmojiItemClicked(emojiContent: String) {
        //网络判断
        if (!NetworkUtils.isNetworkAvailable(context!!)) {
            ToastUtils.showToast(AppResourceIds.string.home_net_work_error_1)
            return
        }
        //发送表情
        val viewModel = ViewModelProviders.of(requireActivity()).get(MultiLiveViewModel::class.java)
        // The view model is fetched from the activity, so this is the same instance the hosting
        // screen holds; 2334 is passed as the message type.
        viewModel.liveSdkSafe.sendMessage(2334, emojiContent, buildUserExtras())
        dismiss()
    }

    /**
     * 构造 ext 参数
     */
    private fun buildUserExtras(): HashMap<String, String> {
        val userInfo = ServiceAxis.getService(IUserInfoService::class.java)?.getMyUserInfo()
        // A missing user is only logged; the extras are still built with fallback values.
        if (userInfo == null) {
            LogHelper.logError("MultiLiveEmojiPicker", "getMyUserInfo == null")
        }
        // Every value is a string; missing fields become empty strings, and sex falls back to 1.
        return hashMapOf(
                "nickName" to (userInfo?.nickname ?: ""),
                "richLevel" to (userInfo?.richLevel?.toString() ?: ""),
                "avatar" to (userInfo?.avatar ?: ""),
                "sex" to (userInfo?.sex ?: 1).toString()
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
