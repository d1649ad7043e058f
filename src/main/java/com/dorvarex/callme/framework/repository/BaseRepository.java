/*
 * Turns a cache source and a network Single into a stream of DataResult values, chosen by
 * FetchPolicy. The public fetch builds the cache Single and the network Single, and the network
 * one writes each success back into the cache. The middle overload picks which of them to emit.
 * The inner one wraps each value or error in a DataResult tagged with its origin, so errors arrive
 * as items instead of ending the stream.
 */
package com.dorvarex.callme.framework.repository;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.Single;

public class BaseRepository {
    protected <T> T getService(Class<T> serviceClazz) {
        return tv.athena.core.axis.ServiceAxis.getService(serviceClazz);
    }


    protected <T> Observable<DataResult<T>> fetch(FetchPolicy fetchPolicy, CacheSource<T> cacheSource, Single<T> netFlow) {
        Single<T> cache = null;
        Single<T> net = null;
        if (fetchPolicy != FetchPolicy.ONLY_NET) {
            if (cacheSource == null) {
                throw new IllegalArgumentException("policy为ONLY_CACHE或CACHE_NET时，cache不能为null");
            }
            // Single.just followed by map delays get() until subscription, and any exception
            // thrown by get() goes down the error path.
            cache = Single.just(cacheSource).map(CacheSource::get);
        }

        if (fetchPolicy != FetchPolicy.ONLY_CACHE) {
            if (netFlow == null) {
                throw new IllegalArgumentException("policy为ONLY_NET或CACHE_NET时，netSource不能为null");
            }
            // Write-back happens only when the network call succeeds, and before the value is
            // emitted downstream.
            net = netFlow.map(it -> {
                if (cacheSource != null) {
                    cacheSource.set(it);
                }
                return it;
            });
        }
        return fetch(fetchPolicy, cache, net);
    }

    private <T> Observable<DataResult<T>> fetch(FetchPolicy fetchPolicy, Single<T> cache, Single<T> net) {
        if (fetchPolicy == FetchPolicy.ONLY_CACHE) {
            return fetch(cache, DataFrom.Cache).toObservable();
        } else if (fetchPolicy == FetchPolicy.ONLY_NET) {
            return fetch(net, DataFrom.NET).toObservable();
        } else {
            Single<DataResult<T>> cacheFlow = fetch(cache, DataFrom.Cache);
            Single<DataResult<T>> netFlow = fetch(net, DataFrom.NET);
            // concat subscribes to the network Single only after the cache one finishes. CACHE_NET
            // therefore emits the cache result first and the network result second, even when the
            // cache result holds an error.
            return Single.concat(cacheFlow, netFlow).toObservable();
        }
    }


    private <T> Single<DataResult<T>> fetch(Single<T> data, DataFrom from) {
        return data
                .map(it -> new DataResult<>(from, it, null))
                .onErrorReturn(new Function<Throwable, DataResult<T>>() {
                    @Override
                    public DataResult<T> apply(Throwable throwable) throws Exception {
                        return new DataResult<>(from, null, throwable);
                    }
                });
    }
}
