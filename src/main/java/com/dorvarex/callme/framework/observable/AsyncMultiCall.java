/*
 * An asynchronous call that can deliver several values before it completes or fails, and that can
 * be cancelled.
 */
package com.dorvarex.callme.framework.observable;

import io.reactivex.annotations.NonNull;

public interface AsyncMultiCall<T> {

    void enqueue(Callback<T> callback);

    void cancel();

    interface Callback<T> {

        void onNext(@NonNull T response);

        void onError(@NonNull Throwable t);

        void onComplete();

    }

}
