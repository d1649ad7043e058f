/*
 * Maps a room user to one of six room roles and sorts roles into guest and anchor groups.
 * getRoleType reads the owner uid and the admin check from the room manager and the user's type
 * byte. isGuest and isAnchor split the six values so each role is in exactly one group.
 */
package com.dorvarex.live2.bean

import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.live2.api.IMultiLiveRoomInfoMgr
import com.dorvarex.live2.utils.toJson

// 角色判断

/**
 * 角色扩展, 观众
 */
fun MultiLiveRoomRoleType.isGuest(): Boolean =
    this in listOf(MultiLiveRoomRoleType.ROOM_OWNER_GUEST, MultiLiveRoomRoleType.ADMIN_GUEST, MultiLiveRoomRoleType.GUEST)

/**
 * 角色扩展, 主播
 */
fun MultiLiveRoomRoleType.isAnchor(): Boolean =
    this in listOf(MultiLiveRoomRoleType.ROOM_OWNER_ANCHOR, MultiLiveRoomRoleType.ADMIN_ANCHOR, MultiLiveRoomRoleType.ANCHOR)

/**
 * 获取角色
 */
fun getRoleType(mgr: IMultiLiveRoomInfoMgr, userInfo: UserInfo): MultiLiveRoomRoleType {
    LogHelper.logError("MultiLiveRoomRoleType", "getRoleType userInfo = ${userInfo.toJson()}")
    val isRoomOwner = userInfo.uid == mgr.roomOwnerUid
    // A null uid is passed to the admin check as 0.
    val isAdmin = mgr.isAdmin(userInfo.uid ?: 0L)
    // type 为 2 表示主播
    val isAnchor = userInfo.type == 2.toByte()
    LogHelper.logError("MultiLiveRoomRoleType", "isRoomOwner = $isRoomOwner, isAdmin = $isAdmin, isAnchor = $isAnchor")
    // Owner is tested before admin, so an owner who is also an admin gets an owner role; for
    // example, the owner with type 2 yields ROOM_OWNER_ANCHOR.
    return when {
        // 房主-主播
        isRoomOwner && isAnchor -> MultiLiveRoomRoleType.ROOM_OWNER_ANCHOR
        // 房主-观众
        isRoomOwner && !isAnchor -> MultiLiveRoomRoleType.ROOM_OWNER_GUEST
        // 管理员-主播
        isAdmin && isAnchor -> MultiLiveRoomRoleType.ADMIN_ANCHOR
        // 管理员-观众
        isAdmin && !isAnchor -> MultiLiveRoomRoleType.ADMIN_GUEST
        // 非管理员-主播
        isAnchor -> MultiLiveRoomRoleType.ANCHOR
        // 非管理员-观众
        else -> MultiLiveRoomRoleType.GUEST
    }
}
