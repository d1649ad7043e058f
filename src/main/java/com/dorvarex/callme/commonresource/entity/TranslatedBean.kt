package com.dorvarex.callme.commonresource.entity

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import tv.athena.annotation.ProguardKeepClass

/** A cached translation: the text translated for the message with this uuid. */
@Entity
@ProguardKeepClass
class TranslatedBean {
    @Id
    var id: Long = 0
    var uuid: String? = null
    var translatedText: String? = null
}
