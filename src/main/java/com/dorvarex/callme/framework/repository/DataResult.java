/*
 * An immutable result carrier: BaseRepository fills data on success or error on failure, leaves
 * the other null, and sets from to the origin.
 */
package com.dorvarex.callme.framework.repository;

public class DataResult<T> {
    public final DataFrom from;
    public final T data;
    public final Throwable error;


    public DataResult(DataFrom from, T data, Throwable error) {
        this.from = from;
        this.data = data;
        this.error = error;
    }
}
