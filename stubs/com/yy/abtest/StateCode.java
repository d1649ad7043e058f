// Stand-in for the maker's AB-test SDK (com.yy.abtest; only part of it is in the tree, not served by any registry).
package com.yy.abtest;

/** Outcome of a config request, reported by ordinal. */
public enum StateCode {
    NORMAL,
    STATE1_TIMEOUT,
    STATE2_NOT_INIT,
    STATE3_HTTP_FAIL,
    STATE4_SDK_ERROR,
    STATE5_SDK_ERROR2
}
