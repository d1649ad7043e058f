package com.dorvarex.live.chatinput

/** An input field that takes at most a number of emoticons and tells when more are typed. */
interface IEmoticonEditText {
    val emotionMaxNumber: Int

    val onEmotionOverflowListener: OnEmotionOverflowListener?

    fun setEmotionMaxNumber(max: Int, listener: OnEmotionOverflowListener?)

    interface OnEmotionOverflowListener {
        fun onOverflow(tips: String)
    }
}
