package com.dorvarex.live2.bean

/**
 * @Description: 角色常量
 */
enum class MultiLiveRoomRoleType {
    /** 房主-主播 */
    ROOM_OWNER_ANCHOR,
    /** 房主-观众 */
    ROOM_OWNER_GUEST,
    /** 管理员-主播 */
    ADMIN_ANCHOR,
    /** 管理员-观众 */
    ADMIN_GUEST,
    /** 非管理员-主播 */
    ANCHOR,
    /** 非管理员-观众 */
    GUEST
}
