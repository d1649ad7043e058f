/*
 * Mutable holder for one user's room entry effect: privilege, type byte, uid, sex, avatar and
 * nickname.
 */
package com.dorvarex.live2.bean

import com.dorvarex.callme.commonresource.entity.Privilege

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class MultiEnterEffectVO {
    var privilegeVo : Privilege? = null
    var type : Byte = 0
    var uid : Long = 0
    var sex : Int = 20
    var avatar : String = ""
    var nickname : String = ""
}
