/*
 * Carries, as a SlyMessage, a deleted resource's ID and whether it was public.
 */
package com.dorvarex.callme.personal.message

import tv.athena.core.sly.SlyMessage

data class DeleteResourceMessage(
    val resourceID: String,
    val isPublic: Boolean
) : SlyMessage
