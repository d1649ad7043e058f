package com.dorvarex.callme.framework.rxbus;

import io.reactivex.functions.Predicate;

/**
 * Lets through the events of one class (and its subclasses). EventPublishRelay reads eventType
 * from the filter in front of an observer to group observers by event class.
 */
public class EventTypeFilter implements Predicate<Object> {
    public final Class<?> eventType;

    public EventTypeFilter(Class<?> eventType) {
        this.eventType = eventType;
    }

    @Override
    public boolean test(Object event) {
        return eventType.isInstance(event);
    }
}
