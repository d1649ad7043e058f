package com.dorvarex.callme.personal.api

import android.content.Context
import androidx.fragment.app.Fragment

/**
 * 个人主页Service
 */
interface IPersonalPageService {
    fun toPersonalPage(context: Context, uid: Long)

    fun toPersonalPageFromMultiRoomInvite(context: Context, uid: Long)

    /**
     * An empty companion lets extensions be declared on IPersonalPageService.Companion.
     */
    companion object Companion

    /**
     * The result comes back to this fragment's onActivityResult with requestCode.
     */
    fun toSelectAlbumsActivity(fragment: Fragment, requestCode: Int)

    /**
     * @param context
     * @param type 1 相册 0 直播封面
     * @param isSecret 是否支持加密
     * @param resId 相册ID 未上传创建
     * @param ownerUid 主人uid
     * @param pageFrom 来源
     */
    fun toSecretPhotoActivity(
        context: Context,
        photo_url: String,
        type: Int,
        isSecret: Boolean,
        resId: String,
        ownerUid: Long,
        pageFrom: String? = null
    )

    /**
     * 去直播相册页
     */
    fun toPersonalAlbumActivity(context: Context, isPublic: Boolean)

    fun toPersonalEditPage(context: Context)

}
