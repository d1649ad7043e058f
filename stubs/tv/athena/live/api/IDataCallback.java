// Stand-in for the maker's live SDK result callback (tv.athena.live.api.IDataCallback; not served by any registry).
package tv.athena.live.api;

public interface IDataCallback<T> {
    void onDataLoaded(T result);

    void onDataNotAvailable(int errorCode, String desc);
}
