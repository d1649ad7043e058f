/*
 * A Dialog whose content is a ChatBarComponent built with the given controller. The window sits at
 * the bottom at full width, and SOFT_INPUT_ADJUST_RESIZE lets it resize so the bar stays above the
 * keyboard.
 */
package com.dorvarex.live.chatinput

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager

/** A bottom window holding the chat input bar; the bar's controller sends what is typed. */
class ChatInputDialog2(context: Context, controller: IChatBarController) : Dialog(context), IChatInputDialogView {

    private val chatBar = ChatBarComponent(context, controller)

    init {
        setContentView(chatBar)
        // Gives the bar this dialog as its IChatInputDialogView, so the bar's hideDialog call
        // dismisses this dialog.
        chatBar.setChatDialogView(this)
        chatBar.setOnKeyBoardDownPressedListener { dismiss() }
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }

    fun setInputText(text: CharSequence) = chatBar.setInputText(text)

    override fun hideDialog() = dismiss()
}
