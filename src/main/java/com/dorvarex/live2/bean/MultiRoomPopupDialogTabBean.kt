/*
 * A single tab of a room popup dialog, identified only by its name.
 */
package com.dorvarex.live2.bean

data class MultiRoomPopupDialogTabBean(val tabName: String)
