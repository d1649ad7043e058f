/*
 * Pairs a server name with a function name; toString uses the SvcRequestParam label.
 */
package com.selnovel.service.channel

data class ChannelRequestParam(val serverName: String, val functionName: String)
{
    override fun toString(): String {
        return "SvcRequestParam(serverName=$serverName, functionName=$functionName)"
    }
}
