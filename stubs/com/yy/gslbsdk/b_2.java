// Stand-in for the maker's GSLB HTTP-DNS SDK (not served by any registry): the result under its obfuscated name.
package com.yy.gslbsdk;

/** A resolution result with both spellings: a/mErrorCode, b/mType (source), c/mIps. */
public class b_2 {
    public final int a;
    public final int b;
    public final String[] c;
    public final int mErrorCode;
    public final int mType;
    public final String[] mIps;

    b_2(DnsResult r) {
        a = mErrorCode = r.errorCode;
        b = mType = r.dataSource;
        c = mIps = r.ips;
    }
}
