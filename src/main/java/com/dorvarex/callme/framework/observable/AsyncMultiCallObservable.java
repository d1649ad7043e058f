/*
 * Adapts an AsyncMultiCall into an RxJava Observable that passes on each value the call emits. The
 * emitter is the observer's Disposable and the call's callback at once; values or errors that
 * arrive after disposal or completion are dropped. If the observer throws from onNext, the stream
 * is disposed, which cancels the call, and the exception is turned into onError.
 */
package com.dorvarex.callme.framework.observable;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;

public class AsyncMultiCallObservable<T> extends Observable<T> {

    private final AsyncMultiCall<T> call;

    public AsyncMultiCallObservable(AsyncMultiCall<T> call) {
        this.call = call;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        AsyncMultiCallEmitter<T> emitter = new AsyncMultiCallEmitter<>(call, observer);
        // The observer gets the Disposable before the call is enqueued, so disposing inside
        // onSubscribe stops the call from starting.
        observer.onSubscribe(emitter);
        if (!emitter.isDisposed()) {
            call.enqueue(emitter);
        }
    }

    private static final class AsyncMultiCallEmitter<T> implements AsyncMultiCall.Callback<T>, Disposable {

        private final AsyncMultiCall<?> call;
        private final Observer<? super T> observer;

        private volatile boolean disposed;

        boolean completed = false;

        AsyncMultiCallEmitter(AsyncMultiCall<?> call, Observer<? super T> observer) {
            this.call = call;
            this.observer = observer;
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

        @Override
        public void onNext(T t) {
            // Values that arrive after disposal or completion are dropped, so the observer never
            // sees onNext after a terminal event.
            if (disposed || completed) {
                return;
            }

            try {
                observer.onNext(t);
            } catch (Throwable e) {
                io.reactivex.exceptions.Exceptions.throwIfFatal(e);
                if (completed) {
                    io.reactivex.plugins.RxJavaPlugins.onError(e);
                } else if (!disposed) {
                    // Disposes first so the call is cancelled and later callbacks are ignored
                    // before the exception is delivered as the terminal error.
                    dispose();
                    try {
                        observer.onError(e);
                    } catch (Throwable inner) {
                        io.reactivex.exceptions.Exceptions.throwIfFatal(inner);
                        io.reactivex.plugins.RxJavaPlugins.onError(new CompositeException(e, inner));
                    }
                }
            }

        }

        @Override
        public void onError(Throwable t) {
            // After disposal or completion the error is dropped, so at most one terminal event
            // reaches the observer through this path.
            if (disposed || completed) {
                return;
            }

            try {
                observer.onError(t);
            } catch (Throwable inner) {
                io.reactivex.exceptions.Exceptions.throwIfFatal(inner);
                io.reactivex.plugins.RxJavaPlugins.onError(new CompositeException(t, inner));
            }
        }

        @Override
        public void onComplete() {
            if (disposed) {
                return;
            }

            try {
                // Set before notifying the observer, so any onNext or onError that arrives later
                // is ignored.
                completed = true;
                observer.onComplete();
            } catch (Throwable e) {
                io.reactivex.exceptions.Exceptions.throwIfFatal(e);
                io.reactivex.plugins.RxJavaPlugins.onError(e);
            }
        }
    }

}
