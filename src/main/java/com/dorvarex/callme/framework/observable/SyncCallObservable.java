/*
 * Adapts a blocking SyncCall into an RxJava Observable. On subscription the call runs on the
 * subscribing thread, then the observer gets the result and completes, unless it has disposed
 * first. The disposable cancels the call, and whether it has been disposed decides what is
 * delivered and what goes to the global RxJava handler.
 */
package com.dorvarex.callme.framework.observable;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;

final class SyncCallObservable<T> extends Observable<T> {

    private final SyncCall<T> call;

    public SyncCallObservable(SyncCall<T> call) {
        this.call = call;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        SyncCallDisposable disposable = new SyncCallDisposable(call);
        observer.onSubscribe(disposable);
        // Disposing inside onSubscribe means execute is never called.
        if (disposable.isDisposed()) {
            return;
        }

        boolean completed = false;
        try {
            // Blocks the subscribing thread until the call returns or throws; a dispose from
            // another thread calls cancel on the call while it is running.
            T t = call.execute();

            if (!disposable.disposed) {
                observer.onNext(t);
            }
            if (!disposable.disposed) {
                completed = true;
                observer.onComplete();
            }
        } catch (Throwable t) {
            io.reactivex.exceptions.Exceptions.throwIfFatal(t);
            // An exception thrown from onComplete goes to the global handler, because the stream
            // has already ended.
            if (completed) {
                io.reactivex.plugins.RxJavaPlugins.onError(t);
            } else if (!disposable.disposed) {
                try {
                    observer.onError(t);
                } catch (Throwable inner) {
                    io.reactivex.exceptions.Exceptions.throwIfFatal(inner);
                    io.reactivex.plugins.RxJavaPlugins.onError(new CompositeException(t, inner));
                }
            }
        }
    }

    private static final class SyncCallDisposable implements Disposable {
        private final SyncCall<?> call;

        private volatile boolean disposed;

        SyncCallDisposable(SyncCall<?> call) {
            this.call = call;
        }

        @Override
        public void dispose() {
            disposed = true;
            call.cancel();
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }

}
