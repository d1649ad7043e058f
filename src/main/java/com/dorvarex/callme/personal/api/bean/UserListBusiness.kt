/*
 * Maps each list kind to an integer type code; desc is only a constructor parameter, so it is not
 * readable afterward.
 */
package com.dorvarex.callme.personal.api.bean

enum class UserListBusiness(val type: Int, desc: String) {
    live(1, "直播黑名单"),
    justPunishA(2, "仅处理A类处罚白名单"),
    anchorList(4, "主播列表黑名单"),
    transUserAnchorList(5, "主播转化用户白名单"),
    liveCamBlack(6, "LiveCam划卡片黑名单"),
    anchorSearchUserList(7, "主播端搜索用户白名单"),
    anchorRecommendUserCard(8, "主播端推荐名片给用户白名单"),
    anchorUserHomeShare(9, "主播端查看主播主页分享白名单"),
    snapshotWhiteList(110, "允许截屏的名单列表")
}
