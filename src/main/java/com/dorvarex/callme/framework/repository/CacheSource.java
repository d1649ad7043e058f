/*
 * A synchronous cache slot: get reads the stored value and set replaces it with a network result.
 */
package com.dorvarex.callme.framework.repository;

public abstract class CacheSource<T> {
    public abstract T get();
    public abstract void set(T data);
}
