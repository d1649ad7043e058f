/*
 * Creates a new, empty MutableLiveData for a ChatMessage on each invocation; its value stays null
 * until something is posted.
 */
package com.im.hide.viewmodel

import androidx.lifecycle.MutableLiveData
import com.im.hide.model.ChatMessage

/**
 * dispatchUpdateReturn的LiveData初始化
 */
object DispatchUpdateReturnInitializer: () -> MutableLiveData<ChatMessage> {
    override fun invoke(): MutableLiveData<ChatMessage> {
        return MutableLiveData()
    }
}
