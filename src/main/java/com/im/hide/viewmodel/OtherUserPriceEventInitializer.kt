/*
 * Creates a new, empty MutableLiveData for ChatTargetUserPrice on each invocation; its value is
 * null until a price is posted.
 */
package com.im.hide.viewmodel

import androidx.lifecycle.MutableLiveData
import com.dorvarex.callme.commonresource.entity.ChatTargetUserPrice

/**
 * OtherUserPriceEvent的LiveData初始化
 */
object OtherUserPriceEventInitializer : () -> MutableLiveData<ChatTargetUserPrice> {
    override fun invoke(): MutableLiveData<ChatTargetUserPrice> {
        return MutableLiveData()
    }
}
