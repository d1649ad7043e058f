/*
 * Defines fifteen integer view-type codes, 0 through 14, and an annotation that makes lint accept
 * only these codes for any Int marked with it. The codes are plain constants, and nothing maps one
 * code onto another.
 */
package com.im.hide.adapter

import androidx.annotation.IntDef

/**
 * Lint accepts only the constants listed here. All fifteen companion values appear, though in a
 * different order from their numbering, so a new code must be added both here and below.
 */
@IntDef(
    ViewType.ViewTypeHolder.USER_CARD_LEFT,
    ViewType.ViewTypeHolder.MSG_LEFT,
    ViewType.ViewTypeHolder.MSG_RIGHT,
    ViewType.ViewTypeHolder.USER_CARD_RIGHT,
    ViewType.ViewTypeHolder.VOICE_LEFT,
    ViewType.ViewTypeHolder.VOICE_RIGHT,
    ViewType.ViewTypeHolder.VIDEO_LEFT,
    ViewType.ViewTypeHolder.VIDEO_RIGHT,
    ViewType.ViewTypeHolder.PRIVATE_ALBUM_MESSAGE,
    ViewType.ViewTypeHolder.PRIVATE_ALBUM_MESSAGE_SELF,
    ViewType.ViewTypeHolder.TIME,
    ViewType.ViewTypeHolder.FAVOR_TIPS,
    ViewType.ViewTypeHolder.FAVOR_ME_TIPS,
    ViewType.ViewTypeHolder.GIFT_TIPS,
    ViewType.ViewTypeHolder.NOTICE
)
annotation class ViewType{
    /**
     * The companion is named, so a code can be written as ViewType.MSG_LEFT or as
     * ViewType.ViewTypeHolder.MSG_LEFT; the IntDef above uses the second form.
     */
    companion object ViewTypeHolder {
        const val USER_CARD_LEFT = 0
        const val MSG_LEFT = 1
        const val MSG_RIGHT = 2
        const val USER_CARD_RIGHT = 3
        const val VOICE_LEFT = 4
        /**
         * Left and right variants are not adjacent: VOICE_LEFT is 4 but VOICE_RIGHT is 6, with
         * VIDEO_LEFT taking 5.
         */
        const val VIDEO_LEFT = 5
        const val VOICE_RIGHT = 6
        const val VIDEO_RIGHT = 7
        const val PRIVATE_ALBUM_MESSAGE = 8
        const val PRIVATE_ALBUM_MESSAGE_SELF = 9
        const val TIME = 10
        const val FAVOR_TIPS = 11
        const val FAVOR_ME_TIPS = 12
        const val GIFT_TIPS = 13
        const val NOTICE = 14
    }
}
