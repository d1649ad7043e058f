/*
 * Drives the chat screen's reward panel from AnchorChatCoins LiveData updates. A null value hides
 * the panel. A value with chatType 2 shows gained over total coins, fills the reward list, and
 * updates the tips, the finished state and the countdown view; it may also open a remind dialog.
 * Any other chat type leaves the panel as it is.
 */
package com.im.hide.ui

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.dorvarex.callme.commonresource.entity.AnchorChatCoins
import com.dorvarex.callme.framework.log.FrameworkLog
import com.im.hide.R
import com.im.hide.ui.dialog.ImVideoChatRemindDialogFragment
import com.im.hide.ui.view.RewardCountDownView
import android.widget.TextView

/**
 * 更新奖励面板数据
 */
internal class RewardCoinsObserver(val chatActivity: ChatActivity) : Observer<AnchorChatCoins> {
    override fun onChanged(anchorChatCoins : AnchorChatCoins?) {
        updateRewardPanel(anchorChatCoins)
    }

    /**
     * 更新奖励面板数据
     */
    internal fun updateRewardPanel(anchorChatCoins : AnchorChatCoins?) {
        FrameworkLog.logError("ChatActivity", "anchorChatCoins $anchorChatCoins")
        if (anchorChatCoins == null) {
            chatActivity.findViewById<ConstraintLayout>(R.id.cl_reward_panel).let {
                it.visibility = View.GONE
            }
        } else {
            if (anchorChatCoins.chatType == 2) {
                chatActivity.findViewById<ConstraintLayout>(R.id.cl_reward_panel).let {
                    it.visibility = View.VISIBLE
                }
                chatActivity.findViewById<TextView>(R.id.tv_reward_coins).let {
                    it.text = "${anchorChatCoins.gainCoin} / ${anchorChatCoins.totalCoin}"
                }
                chatActivity.rewardAdapter?.setNewData(anchorChatCoins.chatCoinList)
                // 领取金额取 chatCoinList 中第一个 gain 不为 0 的元素
                val tipsCoin = anchorChatCoins.chatCoinList.firstOrNull { it.gain != 0 }
                // If no entry has a non-zero gain, the tips receive 0 as the gained amount.
                chatActivity.updateRewardTips(showWarningTips = false, gainCoin = tipsCoin?.amount ?: 0, gainSumCoin = anchorChatCoins.gainCoin, totalSumCoin = anchorChatCoins.totalCoin)
                // The reward counts as finished once gained reaches or passes the total; e.g. 30 /
                // 30 gives true and 20 / 30 gives false.
                val myGain = anchorChatCoins.gainCoin >= anchorChatCoins.totalCoin
                chatActivity.updateRewardFinished(myGain)
                val messages = chatActivity.messageAdapter?.messages
                // The countdown update is skipped when the adapter is absent or holds no messages.
                if (messages != null && messages.size > 0) {
                    chatActivity.findViewById<RewardCountDownView>(R.id.rewardCountDownView).updateWithMessages(myGain, messages)
                }

                // Sums the gain fields of all entries; the remind dialog opens only when the sum
                // is exactly 2, e.g. gains 1, 1 and 0, and it opens again on any later update
                // whose sum is still 2.
                var gain = 0
                anchorChatCoins.chatCoinList.forEach {
                    gain += it.gain
                }
                if (gain == 2) {
                    ImVideoChatRemindDialogFragment.create(RewardDialogCallback(this)).show(chatActivity)
                }

            }
        }
    }
}
