/*
 * A data holder pairing a boolean flag with an optional WhatsApp string.
 */
package com.dorvarex.hostclient.model

import androidx.annotation.Keep

@Keep
data class ResultContactBean(var boolVal: Boolean, var whatsapp: String?)
