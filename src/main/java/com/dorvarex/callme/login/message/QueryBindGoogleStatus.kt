package com.dorvarex.callme.login.message

/**
 * 标识查询GOOGLE绑定结果的类型
 */
@Target(AnnotationTarget.TYPE)
annotation class QueryBindGoogleStatus
