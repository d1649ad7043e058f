// Stand-in for the maker's live SDK live-timer listener (tv.athena.live.component.business.broadcasting.accessibility.time; not served by any registry).
package tv.athena.live.component.business.broadcasting.accessibility.time

/** Told the live time each tick, in seconds and as text. */
interface ObserTimeListener {
    fun changeLiveTime(second: Long)
    fun changeLiveTimeStr(timeStr: String)
}
