/*
 * Creates an empty MutableLiveData for a single ChatMessage; it holds null until a new message is
 * set.
 */
package com.im.hide.viewmodel

import androidx.lifecycle.MutableLiveData
import com.im.hide.model.ChatMessage

/**
 * 新消息LiveData的初始化
 */
object NewMessageLiveDataInitializer: () -> MutableLiveData<ChatMessage> {
    override fun invoke(): MutableLiveData<ChatMessage> {
        return MutableLiveData<ChatMessage>()
    }
}
