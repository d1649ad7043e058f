/*
 * setupView has an empty body, so the given TextView is left unchanged.
 */
package com.im.hide.ui.voicerecorder

import android.widget.TextView

object VoiceRecorderViewHelper {

    fun setupView(voiceRecorderView: TextView?) {
    }
}
