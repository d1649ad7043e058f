/*
 * Deprecated placeholder class whose private constructor keeps other code from creating instances.
 */
package tv.athena.live.basesdk.liveroom

@Deprecated("该类已经不能使用了")
class LiveRoomUtils private constructor()
