/*
 * Lists the states of a user's mic application, plus admin.
 */
package com.dorvarex.live2.api.bean

enum class ApplyStatus {
    APPLY_GONE,
    APPLY_NONE,
    APPLY_WAITING,
    APPLY_ON_MIC, //上麦中
    APPLY_ADMIN
}
