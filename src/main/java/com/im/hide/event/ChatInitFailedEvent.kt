/*
 * Empty event class with no fields; its type alone is the signal.
 */
package com.im.hide.event

import androidx.annotation.Keep

@Keep
class ChatInitFailedEvent
