/*
 * Adapts an AsyncCall into an RxJava Observable. Each subscription creates an emitter that is both
 * the observer's Disposable and the call's callback. The call is enqueued only after onSubscribe,
 * and the emitter's disposed flag makes sure nothing reaches the observer once it has disposed.
 */
package com.dorvarex.callme.framework.observable;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;

final class AsyncCallObservable<T> extends Observable<T> {

    private final AsyncCall<T> call;

    public AsyncCallObservable(AsyncCall<T> call) {
        this.call = call;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        AsyncCallEmitter<T> emitter = new AsyncCallEmitter<>(call, observer);
        // onSubscribe goes first so the observer can dispose before any work starts; in that case
        // the call is never enqueued.
        observer.onSubscribe(emitter);
        if (!emitter.isDisposed()) {
            call.enqueue(emitter);
        }
    }

    private static final class AsyncCallEmitter<T> implements AsyncCall.Callback<T>, Disposable {

        private final AsyncCall<?> call;
        private final Observer<? super T> observer;

        /**
         * Volatile because dispose can run on a different thread than the callbacks that check it.
         */
        private volatile boolean disposed;

        /**
         * Set just before onComplete, so an exception thrown from onComplete goes to the global
         * RxJava handler instead of a second terminal onError.
         */
        boolean completed = false;

        AsyncCallEmitter(AsyncCall<?> call, Observer<? super T> observer) {
            this.call = call;
            this.observer = observer;
        }

        @Override
        public void dispose() {
            disposed = true;
            // Disposing also cancels the underlying call, so a result that was still pending is
            // neither produced nor delivered.
            call.cancel();
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }

        @Override
        public void onSuccess(@NonNull T response) {
            if (disposed) {
                return;
            }

            try {
                observer.onNext(response);
                // The observer may dispose inside onNext, and then onComplete is skipped.
                if (!disposed) {
                    this.completed = true;
                    observer.onComplete();
                }
            } catch (Throwable t) {
                io.reactivex.exceptions.Exceptions.throwIfFatal(t);
                if (completed) {
                    io.reactivex.plugins.RxJavaPlugins.onError(t);
                } else if (!disposed) {
                    try {
                        observer.onError(t);
                    } catch (Throwable inner) {
                        io.reactivex.exceptions.Exceptions.throwIfFatal(inner);
                        // When onError itself throws, both throwables are kept together and sent
                        // to the global handler, because the observer can no longer take them.
                        io.reactivex.plugins.RxJavaPlugins.onError(new CompositeException(t, inner));
                    }
                }
            }
        }

        @Override
        public void onFailure(@NonNull Throwable t) {
            if (disposed) {
                return;
            }

            try {
                observer.onError(t);
            } catch (Throwable inner) {
                io.reactivex.exceptions.Exceptions.throwIfFatal(inner);
                io.reactivex.plugins.RxJavaPlugins.onError(new CompositeException(t, inner));
            }
        }
    }

}
