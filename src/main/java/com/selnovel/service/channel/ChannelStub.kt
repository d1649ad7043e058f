/*
 * Declares an empty internal class with no members.
 */
package com.selnovel.service.channel

internal class ChannelStub
