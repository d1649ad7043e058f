/*
 * Declares a Sly message with no payload, only its type.
 */
package com.selnovel.live.gift.event

import tv.athena.core.sly.SlyMessage

class EmptyGiftMessage : SlyMessage
