/*
 * Holds the timing, size, status and error figures for one network call as read-only properties.
 * It has hand-written equals, hashCode and toString that cover all fourteen constructor values in
 * the same order.
 */
package com.dorvarex.callme.framework.http

/**
 * The JvmName annotations give Java callers conventional getter names, so the property proocol is
 * read as getProtocol() and rcvbytes as getReceivedBytes(); requestCost and the other unannotated
 * properties keep their default getters.
 */
class CallTiming(
    val url: String,
    @get:JvmName("getProtocol") val proocol: String,
    @get:JvmName("getDnsCost") val dnscost: Int,
    @get:JvmName("getSslCost") val sslcost: Int,
    @get:JvmName("getConnCost") val conncost: Int,
    val requestCost: Int,
    val responseCost: Int,
    @get:JvmName("getTotalCost") val totalcost: Long,
    @get:JvmName("getSendBytes") val sendbytes: Long,
    @get:JvmName("getReceivedBytes") val rcvbytes: Long,
    @get:JvmName("getResCode") val rescode: Int,
    val exception: String,
    @get:JvmName("getResContentLen") val res_content_len: String,
    @get:JvmName("getReqContentLen") val req_content_len: String
) {
    /**
     * Checks identity first, then type, then compares every property with ==, so the strings are
     * compared by content.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is CallTiming) return false
        return url == o.url && proocol == o.proocol && dnscost == o.dnscost && sslcost == o.sslcost
                && conncost == o.conncost && requestCost == o.requestCost && responseCost == o.responseCost && totalcost == o.totalcost
                && sendbytes == o.sendbytes && rcvbytes == o.rcvbytes && rescode == o.rescode && exception == o.exception
                && res_content_len == o.res_content_len && req_content_len == o.req_content_len
    }

    /**
     * Uses the usual multiply-by-31 chain over the same properties that equals compares, so two
     * equal instances always produce the same hash. Int properties are added as they are.
     */
    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + proocol.hashCode()
        result = 31 * result + dnscost
        result = 31 * result + sslcost
        result = 31 * result + conncost
        result = 31 * result + requestCost
        result = 31 * result + responseCost
        // Folds a Long into an Int by XORing its high half into its low half. For example,
        // 4294967297 (2^32+1) shifted right by 32 gives 1; the XOR gives 4294967296, and toInt
        // keeps the low 32 bits, which are 0.
        result = 31 * result + (totalcost xor (totalcost ushr 32)).toInt()
        result = 31 * result + (sendbytes xor (sendbytes ushr 32)).toInt()
        result = 31 * result + (rcvbytes xor (rcvbytes ushr 32)).toInt()
        result = 31 * result + rescode
        result = 31 * result + exception.hashCode()
        result = 31 * result + res_content_len.hashCode()
        result = 31 * result + req_content_len.hashCode()
        return result
    }

    /**
     * The printed text starts with the label MetricsData, so searches of log output must use that
     * label.
     */
    override fun toString(): String {
        return "MetricsData(url=$url, proocol=$proocol, dnscost=$dnscost, sslcost=$sslcost, conncost=$conncost" +
                ", requestCost=$requestCost, responseCost=$responseCost, totalcost=$totalcost, sendbytes=$sendbytes" +
                ", rcvbytes=$rcvbytes, rescode=$rescode, exception=$exception, res_content_len=$res_content_len" +
                ", req_content_len=$req_content_len)"
    }
}
