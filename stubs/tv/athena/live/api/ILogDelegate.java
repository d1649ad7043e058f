// Stand-in for the maker's live SDK platform api (tv.athena.live.api; not served by any registry).
package tv.athena.live.api;

/** Where the live SDK writes its logs. */
public interface ILogDelegate {
    void v(String tag, String format, Object... args);

    void v(String tag, String msg);

    void d(String tag, String format, Object... args);

    void d(String tag, String msg);

    void d(String tag, String msg, Throwable t);

    void i(String tag, String format, Object... args);

    void i(String tag, String msg);

    void w(String tag, String format, Object... args);

    void w(String tag, String msg);

    void e(String tag, String format, Object... args);

    void e(String tag, String msg, Throwable t);
}
