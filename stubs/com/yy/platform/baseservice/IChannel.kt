// Stand-in for the maker's base-service SDK channel (com.yy.platform.baseservice, not served by any registry).
package com.yy.platform.baseservice

/** The connection under the service SDK; its default headers go with every request. */
interface IChannel {
    fun setDefaultHeaders(headers: Map<String, String>)
}
