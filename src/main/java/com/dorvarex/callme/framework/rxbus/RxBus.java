/*
 * An event bus over a single EventPublishRelay. publish hands a value to the relay, which delivers
 * it only to observers registered under that value's class. post also keeps the latest value of
 * each class as a sticky event, which getSticky or repostStickyEvents can send again. observe
 * returns a filtered and cast stream, and goes through a Flowable with a bounded buffer only when
 * maxBufferSize is positive.
 */
package com.dorvarex.callme.framework.rxbus;

import android.util.Log;

import androidx.annotation.NonNull;

import com.jakewharton.rxrelay2.Relay;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.annotations.BackpressureKind;
import io.reactivex.annotations.BackpressureSupport;
import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.annotations.SchedulerSupport;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.operators.flowable.FlowableOnBackpressureError;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class RxBus {

    private final int maxBufferSize;
    private final String name;

    private final Relay<Object> relay;

    private final Map<Class<?>, Object> stickyEvents;
    /**
     * The shared instance uses maxBufferSize 0, so its observe calls take the plain Observable
     * route.
     */
    private static final RxBus DEFAULT = new RxBus(0, "Default");

    private RxBus(int maxBufferSize, @NonNull String name) {
        this.maxBufferSize = maxBufferSize;
        this.name = name;
        this.relay = EventPublishRelay.create();
        this.stickyEvents = new ConcurrentHashMap<>();
    }

    public static RxBus getDefault() {
        return DEFAULT;
    }

    //post data
    public void post(Object data) {
        synchronized (stickyEvents) {
            // Keyed by runtime class, so each post of a class replaces the earlier sticky value.
            // Posting null throws here, before anything is published.
            stickyEvents.put(data.getClass(), data);
        }
        publish(data);
    }

    //repost post sticky event
    public void repostStickyEvents() {
        // Republishes every stored sticky value in the map's iteration order, not in the order
        // they were posted.
        for (Map.Entry<Class<?>, Object> entry : stickyEvents.entrySet()) {
            publish(entry.getValue());
        }
    }

    public <T> T getSticky(Class<T> eventType) {
        // A stored value is also published again to current observers before it is returned. An
        // absent type returns null and publishes nothing.
        if (stickyEvents.containsKey(eventType)) {
            Object stickyEvent = stickyEvents.get(eventType);
            publish(stickyEvent);
            return eventType.cast(stickyEvent);
        } else {
            return null;
        }

    }


    /**
     * Returns the removed value cast to the type, or null when nothing was stored for it.
     */
    public <T> T removeSticky(Class<T> eventType) {
        synchronized (stickyEvents) {
            if(stickyEvents.containsKey(eventType)){
                return eventType.cast(stickyEvents.remove(eventType));
            }else {
                return null;
            }
        }
    }


    public void removeAllSticky() {
        synchronized (stickyEvents) {
            stickyEvents.clear();
        }
    }


    @Override
    public String toString() {
        return "RxBus{" +
                "MaxBufferSize=" + maxBufferSize +
                ", Name='" + name + '\'' + '}';
    }

    //public method
    public void publish(Object data) {
        // Unlike post, this sends the value without storing it as sticky.
        relay.accept(data);
    }

    public void postDelayed(final Object data, long delay) {
        // The timer fires on RxJava's computation scheduler, so the value reaches observers on
        // that thread after delay milliseconds. It goes straight to the relay and is not stored as
        // sticky.
        Observable.timer(delay, TimeUnit.MILLISECONDS).subscribe(
                new Consumer<Long>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Long aLong) throws Exception {
                        relay.accept(data);
                    }
                },

                new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        Log.e("RxBus", "Post Delay failed : " + throwable);
                    }
                }
        );
    }


    public <T> Observable<T> observe(final Class<T> eventType) {
        // The stream is filtered before onBackpressureBuffer(maxBufferSize), so only events of the
        // requested type take buffer space. Once that buffer is full, an error is signalled
        // downstream.
        if (maxBufferSize > 0) {
            return this.toFlowable(this.relay, BackpressureStrategy.BUFFER)
                    .filter(new EventTypeFilter(eventType))
                    .onBackpressureBuffer(maxBufferSize)
                    .cast(eventType)
                    .toObservable();
        } else {
            // Passes the relay's own stream through EventTypeFilter for the type and casts it,
            // with no backpressure handling.
            return this.relay.filter(
                    new EventTypeFilter(eventType)
            ).cast(eventType);
        }
    }

    @BackpressureSupport(BackpressureKind.SPECIAL)
    @CheckReturnValue
    @SchedulerSupport(SchedulerSupport.NONE)
    private <T> Flowable<T> toFlowable(Relay<T> origin, BackpressureStrategy strategy) {
        ObservableToFlowable<T> observableToFlowable = new ObservableToFlowable<T>(origin);
        // Each strategy maps to its onBackpressure operator. MISSING returns the bare wrapper,
        // which ignores demand, and BUFFER falls to the default, an unbounded buffer.
        switch (strategy) {
            case DROP:
                return observableToFlowable.onBackpressureDrop();
            case LATEST:
                return observableToFlowable.onBackpressureLatest();
            case MISSING:
                return observableToFlowable;
            case ERROR:
                return io.reactivex.plugins.RxJavaPlugins.onAssembly(new FlowableOnBackpressureError<T>(observableToFlowable));
            default:
                return observableToFlowable.onBackpressureBuffer();
        }
    }

}
