// Stand-in for the maker's live SDK (tv.athena.live video effects, not served by any registry):
// how heavy the effects may be on this device.
package tv.athena.live.component.videoeffect;

public enum PerformanceLevel {
    Level_0, Level_1, Level_2
}
