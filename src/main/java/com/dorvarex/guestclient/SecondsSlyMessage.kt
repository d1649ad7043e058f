/*
 * A SlyMessage carrying a single seconds count in sec.
 */
package com.dorvarex.guestclient

import tv.athena.core.sly.SlyMessage

class SecondsSlyMessage(val sec: Int): SlyMessage {
}
