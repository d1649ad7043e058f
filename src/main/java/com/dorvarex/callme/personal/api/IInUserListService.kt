/*
 * Each of the four queries passes a single Boolean answer to its lambda instead of returning it,
 * so callers must act on the result inside that lambda.
 */
package com.dorvarex.callme.personal.api

interface IInUserListService {
    fun anchorUserHomeShare(onValueListener: (Boolean) -> Unit)
    fun anchorRecommendUserCard(onValueListener: (Boolean) -> Unit)
    fun anchorSearchUserList(onValueListener: (Boolean) -> Unit)
    fun snapshotWhiteList(onValueListener: (Boolean) -> Unit)
}
