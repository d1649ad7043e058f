/*
 * Callback for a seek bar change that passes the progress along with the affected beauty effect
 * bean.
 */
package com.dorvarex.callme.videobeauty

import android.widget.SeekBar

interface OnBeautyProgressChangedListener {

    /**
     * 进度发生变化
     */
    fun onProgressChaned(seekBar: SeekBar?, progress: Int, fromUser: Boolean, bean: BeautyEffectBean)

}
