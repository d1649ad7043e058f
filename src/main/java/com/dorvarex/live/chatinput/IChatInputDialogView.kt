package com.dorvarex.live.chatinput

/** The window that holds the chat input bar; the bar closes it when the keyboard goes down. */
interface IChatInputDialogView {
    fun hideDialog()
}
