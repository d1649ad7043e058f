package com.dorvarex.live2.api.bean

import tv.athena.annotation.ProguardKeepClass

/**
 * 申请上麦人
 */
@ProguardKeepClass
class ApplyInterVO : MemberzVO()
