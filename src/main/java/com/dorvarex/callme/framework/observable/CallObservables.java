/*
 * Wraps an AsyncCall as an Observable; every subscription enqueues the same call object again.
 */
package com.dorvarex.callme.framework.observable;

import io.reactivex.Observable;

public final class CallObservables {

    private CallObservables() {
    }

    public static <T> Observable<T> from(AsyncCall<T> call) {
        return new AsyncCallObservable<>(call);
    }


}
