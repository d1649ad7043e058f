/*
 * Holds two boxed Boolean constants, both fixed to true, for logging and reporting.
 */
package com.dorvarex.callme.hiido;

public final class HiidoFlags {
    public static final Boolean ENABLE_LOG = true;
    public static final Boolean ENABLE_REPORT = true;
}
