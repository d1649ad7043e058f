package tv.athena.live.basesdk.thunderblotwrapper

/**
 * Component can register this interceptor, leave room will trigger.
 * Component implement this interface to return whether can leaveRoom now before really leave room.
 *
 * LeaveInterceptor 解释：
 * 组件可以注册这个拦截器，在退房时就会触发。
 * 组件可以实现该接口决定是否可以退房；
 */
interface LeaveRoomInterceptor {

    /**
     * Return false to hold off leaving the room, or true to let the leave go ahead.
     */
    fun canLeaveRoom(): Boolean
}
