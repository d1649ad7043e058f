/*
 * Contract for sending one heartbeat, given a background flag.
 */
package tv.athena.live.utils.heart

internal abstract interface IHeartAction {
    fun doAction(backgroundFlag: Int)

}
