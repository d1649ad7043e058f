/*
 * Pairs a server name with a function name; as a data class, it compares equal only when both
 * fields match.
 */
package com.selnovel.service.request

data class SvcRequestParam(val serverName: String, val functionName: String)
{
    override fun toString(): String {
        return "SvcRequestParam(serverName=$serverName, functionName=$functionName)"
    }
}
