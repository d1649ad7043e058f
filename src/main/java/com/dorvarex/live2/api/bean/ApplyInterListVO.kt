/*
 * Holds one list of mic applicants along with a server time and an extend string. Setters are
 * private, so outside code can read these fields but not assign them.
 */
package com.dorvarex.live2.api.bean

import tv.athena.annotation.ProguardKeepClass

/**
 * 申请上麦人列表
 */
@ProguardKeepClass
class ApplyInterListVO {
    /**
     * 服务器时间
     */
    var serverTime: Long? = null
        private set
    var extend: String? = null
        private set
    /**
     * 申请上麦人列表数据
     */
    var list: List<ApplyInterVO>? = null
        private set

    override fun toString(): String {
        return "ApplyInterListVO(serverTime=$serverTime,extend=$extend,list=$list)"
    }

}
