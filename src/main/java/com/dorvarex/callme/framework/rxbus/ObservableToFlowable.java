/*
 * Wraps an Observable as a Flowable by subscribing a SubscriberAdapter. The adapter forwards
 * onNext, onError and onComplete unchanged and turns Subscription.cancel into disposing the
 * upstream. Request amounts are ignored, so items are pushed as they arrive whatever the demand.
 * RxBus.toFlowable puts an onBackpressure operator on top to manage that.
 */
package com.dorvarex.callme.framework.rxbus;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * ObservableToFlowable
 *
 */

public final class ObservableToFlowable<T> extends Flowable<T> {

    private final Observable<T> source;

    public ObservableToFlowable(Observable<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> s) {
        source.subscribe(new SubscriberAdapter<>(s));
    }

    public static class SubscriberAdapter<T> implements Observer<T> , Subscription {

        public final Subscriber<? super T> downstream;

        private Disposable disposable;

        SubscriberAdapter(Subscriber<? super T> downstream) {
            this.downstream = downstream;
        }


        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable t) {
            downstream.onError(t);
        }

        @Override
        public void onNext(T value) {
            downstream.onNext(value);
        }

        @Override
        public void onSubscribe(Disposable d) {
            // The disposable is stored before downstream.onSubscribe, because the subscriber may
            // call cancel from inside that call.
            this.disposable = d;
            downstream.onSubscribe(this);
        }

        @Override
        public void request(long l) {

        }

        @Override
        public void cancel() {
            disposable.dispose();
        }
    }
}
