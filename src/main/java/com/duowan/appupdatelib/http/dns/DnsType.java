package com.duowan.appupdatelib.http.dns;

/** How GslbDnsResolver asks GSLB: waiting for the answer, or taking what it has and refreshing. */
public enum DnsType {
    SYNC,
    ASYNC
}
