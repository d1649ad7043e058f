/*
 * A SlyMessage with no fields, usable as a payload-free signal.
 */
package com.dorvarex.guestclient

import tv.athena.core.sly.SlyMessage

class EmptySlyMessage: SlyMessage {
}
