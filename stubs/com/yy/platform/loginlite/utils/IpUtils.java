// Stand-in for the maker's loginlite auth SDK (not served by any registry).
package com.yy.platform.loginlite.utils;

import android.content.Context;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public final class IpUtils {
    private IpUtils() {
    }

    public static final class IPAddress {
        public final String address;
        public final boolean isIPv6;

        IPAddress(String address, boolean isIPv6) {
            this.address = address;
            this.isIPv6 = isIPv6;
        }
    }

    /** The first non-loopback address of the machine's interfaces ("" and IPv4 where none). */
    public static IPAddress getIPAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
                    if (!addr.isLoopbackAddress() && !addr.isLinkLocalAddress()) {
                        return new IPAddress(addr.getHostAddress(), addr instanceof Inet6Address);
                    }
                }
            }
        } catch (Exception ignored) {
            // no interfaces readable
        }
        return new IPAddress("", false);
    }
}
