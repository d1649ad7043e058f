/*
 * Declares the favor-me unread count: read it as an Int, trigger fetch or update calls, and
 * register or unregister change listeners.
 */
package com.im.api

import com.im.api.callback.FavorMeNumChangedListener

interface IFavorMeNum {

    fun getUnreadNum(): Int
    fun getFavorMeUnreadNum()

    fun updateFavorMeUnreadNum()

    fun registerFavorNumChangedListener(listener: FavorMeNumChangedListener)

    fun unRegisterFavorNumChangedListener(listener: FavorMeNumChangedListener)
}
