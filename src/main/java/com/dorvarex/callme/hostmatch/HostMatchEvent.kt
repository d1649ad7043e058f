package com.dorvarex.callme.hostmatch

import tv.athena.core.sly.SlyMessage

/** Sent by the party room when the anchor opens it. */
class HostMatchEvent : SlyMessage
