package com.dorvarex.callme.framework.viewmodle;

/** What an executed call gave a view model: its data, or the error it failed with. */
public class ViewModelResult<T> {
    public final T data;
    public final Throwable error;

    public ViewModelResult(T data, Throwable error) {
        this.data = data;
        this.error = error;
    }

    public boolean isSuccess() {
        return error == null;
    }

    /** Told the result of one execute call, on the main thread. */
    public interface Callback<T> {
        void onResult(ViewModelResult<T> result);
    }
}
