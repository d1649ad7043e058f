/*
 * A SlyMessage that carries a single Boolean blur flag.
 */
package com.dorvarex.callme.videobeauty

import tv.athena.core.sly.SlyMessage

class BlurMessage(
    val blur : Boolean
) : SlyMessage
