/*
 * Defines the admin-toggle, ban-toggle and kick-out menu actions as IActionItem implementations
 * for ActionOpAdapter. Each action sends its request to the IMenuOperate returned by
 * getMenuOperate. Results are reported through the listener from getListener. Both lateinit fields
 * must be assigned before any op runs, or reading them throws.
 */
package com.dorvarex.live.admin.menu

import com.dorvarex.live.R
import tv.athena.live.utils.LiveLogger

internal class ActionOpBuilder() {
    /**
     * Target of every op request; reading it through getMenuOperate before assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var menuOperate:IMenuOperate
    enum class Type{
        AdminOp,   // 设置/取消房管理员
        BannedOp,  // 禁言/取消禁言
        KickOffOp, // 踢人
    }

    private inner class AdminItem : ActionOpAdapter.IActionItem {
        override val type: Type
            get() = Type.AdminOp
        override val iconId: Int
            get() = if (isAdmin) R.drawable.ico_cancel_admin else R.drawable.ico_set_admin
        override val descId: Int
            get() = if (isAdmin) R.string.live_file_admin_delete else R.string.live_file_admin

        /**
         * Starts false, so a new item shows the set-admin icon and label; only op changes it.
         */
        var isAdmin = false
            private set

        override fun op(refresh: () -> Any) {
            // Flipped before the request, so addAdministrator receives the requested new state:
            // false becomes true and asks to grant.
            isAdmin = !isAdmin
            getMenuOperate().addAdministrator(isAdmin, object : IMenuOperate.Callback {
                override fun onSuccess() {
                    LiveLogger.info("ActionOpBuilder","admin success")
                    // refresh runs first, so the row redraws with the flipped icon and text before
                    // the listener hears the new state.
                    refresh()
                    getListener().onAdminChange(isAdmin)
                }
                override fun onFail(code: Int, msg: String?) {
                    LiveLogger.info("ActionOpBuilder","admin fail,code:$code,msg:$msg")
                }
            })
        }
    }

    private inner class BannedItem : ActionOpAdapter.IActionItem {
        override val type: Type
            get() = Type.BannedOp
        override val iconId: Int
            get() = if (banned) R.drawable.ico_cancel_banned else R.drawable.ico_banned
        override val descId: Int
            get() = if (banned) R.string.unblock else R.string.block

        private var banned = false
        override fun op(refresh: () -> Any) {
            // Same order as the admin toggle: the flag flips first, and block receives the new
            // value.
            banned = !banned
            getMenuOperate().block(banned,BannedCallback(refresh))
        }
    }

    private inner class KickOffItem : ActionOpAdapter.IActionItem {
        override val type: Type
            get() = Type.KickOffOp
        override val iconId: Int
            get() = R.drawable.ico_kick_off
        override val descId: Int
            get() = R.string.kick_out

        override fun op(refresh: () -> Any) {
            // This action has no local state and no refresh: on success only the listener is told,
            // and a failure is just logged.
            getMenuOperate().kickOut(object : IMenuOperate.Callback {
                override fun onSuccess() {
                    LiveLogger.info("ActionOpBuilder","kickoff success")
                    getListener().onKickOut()
                }
                override fun onFail(code: Int, msg: String?) {
                    LiveLogger.info("ActionOpBuilder","kickoff fail,code:$code,msg:$msg")
                }
            })
        }
    }

    companion object

    interface OnItemChangeListener{
        fun onChange(position:Int)
        fun onKickOut()
        fun onAdminChange(isAdmin:Boolean)
    }
    private lateinit var listener:OnItemChangeListener

    fun getMenuOperate() = menuOperate

    fun getListener() = listener
}
