/*
 * Carries, as a SlyMessage, whether an added resource is public.
 */
package com.dorvarex.callme.personal.message

import tv.athena.core.sly.SlyMessage

data class AddResourceMessage(
    val isPublic: Boolean // 是否公开
) : SlyMessage
