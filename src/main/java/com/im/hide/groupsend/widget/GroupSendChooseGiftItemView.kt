package com.im.hide.groupsend.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo

/**
 * One gift a paid private photo or video may ask for; selected shows as the view's selected state.
 */
class GroupSendChooseGiftItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    var giftInfo: GiftInfo? = null
        set(value) {
            field = value
            text = value?.name ?: ""
        }

    fun setItemSelected(selected: Boolean) {
        isSelected = selected
    }
}
