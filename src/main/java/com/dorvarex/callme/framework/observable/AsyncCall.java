/*
 * A one-shot asynchronous call that reports exactly one result or one error, and that can be
 * cancelled.
 */
package com.dorvarex.callme.framework.observable;

import io.reactivex.annotations.NonNull;

public interface AsyncCall<T> {
    void enqueue(Callback<T> callback);

    void cancel();

    interface Callback<T> {
        void onSuccess(@NonNull T response);

        void onFailure(@NonNull Throwable t);
    }
}
