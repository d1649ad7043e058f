/*
 * Tags whether a DataResult came from the network or from the cache.
 */
package com.dorvarex.callme.framework.repository;

public enum DataFrom {
    NET,
    Cache,
}
