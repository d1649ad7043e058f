package com.dorvarex.callme.framework.repository;

/**
 * Selects which sources BaseRepository.fetch reads.
 */
public enum FetchPolicy {
    ONLY_CACHE,//仅使用缓存数据
    ONLY_NET,//仅使用网络数据
    CACHE_NET,//先使用缓存数据，然后使用网络数据
}
