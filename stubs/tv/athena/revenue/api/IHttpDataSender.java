// Stand-in for the maker's revenue SDK (not served by any registry).
package tv.athena.revenue.api;

import java.util.Map;

public interface IHttpDataSender {
    void send(String url, Map<String, String> params, Map<String, String> headers, Object callback);
}
