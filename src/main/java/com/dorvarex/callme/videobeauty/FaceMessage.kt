/*
 * A SlyMessage that carries a single Boolean face flag.
 */
package com.dorvarex.callme.videobeauty

import tv.athena.core.sly.SlyMessage

class FaceMessage(
    val face : Boolean
) : SlyMessage
