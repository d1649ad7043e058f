package com.dorvarex.callme.personal.model

import androidx.annotation.Keep

/**
 * 粉丝列表实体Bean
 */
@Keep
data class FansUserEntity(
    var total: Int,
    var list: ArrayList<FansUserBean>)
