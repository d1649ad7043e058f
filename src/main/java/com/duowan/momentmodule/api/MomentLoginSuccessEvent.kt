/*
 * Empty SlyMessage event type. @Keep stops shrinking tools from removing or renaming it.
 */
package com.duowan.momentmodule.api

import androidx.annotation.Keep
import tv.athena.core.sly.SlyMessage

@Keep
class MomentLoginSuccessEvent : SlyMessage
