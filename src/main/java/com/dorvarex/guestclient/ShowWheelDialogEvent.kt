package com.dorvarex.guestclient

import androidx.annotation.Keep

/**
 * 转盘大转盘弹框的显示或者消失
 **/
@Keep
data class ShowWheelDialogEvent(var show: Boolean)
