/*
 * Turns IP strings into InetAddress values, keeping their order.
 */
package com.dorvarex.callme.framework.network

import java.net.InetAddress

object InetAddressResolver {
    fun resolveAll(ips: List<String>): List<InetAddress> {
        return ips.map { InetAddress.getByName(it) }
    }
}
