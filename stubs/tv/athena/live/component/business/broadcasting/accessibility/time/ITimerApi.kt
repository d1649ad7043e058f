// Stand-in for the maker's live SDK live-timer api (tv.athena.live.component.business.broadcasting.accessibility.time; not served by any registry).
package tv.athena.live.component.business.broadcasting.accessibility.time

interface ITimerApi {
    fun startTimer()
    fun stopTimer()
    fun addObserTimeListener(listener: ObserTimeListener)
}
