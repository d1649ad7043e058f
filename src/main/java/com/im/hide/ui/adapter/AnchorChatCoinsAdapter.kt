/*
 * Binds a row of coin-gain items, each showing "+ amount" in an orange gradient and a state icon
 * that is selected when gain is 1. Items arrive as Any and are cast to AnchorChatListBean before
 * binding. Each item's connector bar shares out the track width that is left after all item
 * widths, evenly over the gaps between items.
 */
package com.im.hide.ui.adapter

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvarex.callme.commonresource.entity.AnchorChatListBean
import com.dorvarex.guestclient.utils.DisplayUtils
import com.im.hide.R
import tv.athena.util.common.SizeUtils

class AnchorChatCoinsAdapter :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_anchor_chat_gain_coins) {

    //进度条的长度
    private val progressTrackWidth = DisplayUtils.getScreenMetrics().widthPixels - SizeUtils.dp2px(73.0f)

    //每个收益item的长度
    private val coinItemWidth = SizeUtils.dp2px(28.0f)

    private val dividerWidth = SizeUtils.dp2px(4.0f)

    override fun convert(helper: BaseViewHolder, item: Any?) {
        // A null item passes the nullable cast and is skipped in updateCoinsItem; a non-null item
        // of another type throws ClassCastException.
        updateCoinsItem(helper, item as AnchorChatListBean?)
    }

    protected fun updateCoinsItem(helper: BaseViewHolder, tagBean: AnchorChatListBean?) {

        tagBean ?: return

        val textView = helper.getView<TextView>(R.id.tv_gian_coins_num)
        textView.text = "+ ${tagBean.amount}"
        // Every gradient coordinate comes from textSize. With 30px text the gradient runs from
        // (15,0) to (15,30), so it is vertical over one text height, and CLAMP keeps the end
        // colours beyond it.
        val textWidth = textView.paint.textSize
        val halfTextSize = textView.paint.textSize / 2
        val textHeight = textView.paint.textSize

        var mLinearGradient =
            LinearGradient(
                textWidth / 2,
                0f,
                halfTextSize,
                textHeight,
                Color.parseColor("#FFBC0E"),
                Color.parseColor("#FF7A00"),
                Shader.TileMode.CLAMP
            ) //创建渐变对象
        textView.paint.setShader(mLinearGradient)
        textView.invalidate()

        val imageView =
            helper.getView<ImageView>(R.id.iv_gain_coin_state)
        val progressView = helper.getView<View>(R.id.v_progress)
        imageView.setSelected(tagBean.gain == 1)


        // The first item has no gap to its left, so its connector shrinks to a transparent 1px.
        if (helper.adapterPosition == 0) {
            progressView.getLayoutParams().width = 1
            progressView.setBackgroundColor(Color.TRANSPARENT)
        } else {
            // Example: a 1080px screen at density 3 gives a track of 1080 - 219 = 861, with items
            // of 84. Five items leave (861 - 420) / 4 = 110.25, truncated to 110px.
            val dividerWidth =
                (progressTrackWidth - (this.itemCount * coinItemWidth)).toFloat() / (this.itemCount - 1)
            progressView.getLayoutParams().width = dividerWidth.toInt()
            // The connector's colour follows this item's own gain flag.
            if (tagBean.gain == 1) {
                progressView.setBackgroundColor(Color.parseColor("#FFF7EA"))
            } else {
                progressView.setBackgroundColor(Color.parseColor("#ECECEC"))
            }
        }
        // The width was written straight into the existing layout params, so a new layout pass is
        // needed to apply it.
        progressView.requestLayout()
    }
}
