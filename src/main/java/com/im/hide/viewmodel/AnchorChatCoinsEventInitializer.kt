/*
 * Creates a new, empty MutableLiveData for AnchorChatCoins each time it is invoked, so it can
 * serve as a lazy initializer.
 */
package com.im.hide.viewmodel

import androidx.lifecycle.MutableLiveData
import com.dorvarex.callme.commonresource.entity.AnchorChatCoins

/**
 * AnchorChatCoins的LiveData初始化
 */
object AnchorChatCoinsEventInitializer : () -> MutableLiveData<AnchorChatCoins> {
    override fun invoke(): MutableLiveData<AnchorChatCoins> {
        return MutableLiveData()
    }
}
