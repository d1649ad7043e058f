// Stand-in for the maker's live SDK platform api (tv.athena.live.api; not served by any registry).
package tv.athena.live.api;

/** A one-method log sink. */
public interface ISimpleLogDelegate {
    void log(int level, String tag, String msg);
}
