package com.dorvarex.callme.hiido;

/**
 * Build flags of the Hiido module.
 */
public final class BuildConfig {
    /** Also send events to AppsFlyer and Firebase, not only Hiido. */
    public static final boolean IS_APPFLY_DATA_REPORT_ENBALE = true;
}
