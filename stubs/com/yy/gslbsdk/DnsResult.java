// Stand-in for the maker's GSLB HTTP-DNS SDK (not served by any registry).
package com.yy.gslbsdk;

/** A resolution result: error code (0 is success), where it came from, and the IPs. */
public class DnsResult {
    public int errorCode;
    public int dataSource;
    public String[] ips = new String[0];
}
