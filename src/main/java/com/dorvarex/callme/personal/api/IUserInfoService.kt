package com.dorvarex.callme.personal.api

import androidx.fragment.app.FragmentActivity
import com.selnovel.service.callback.IMessageCallback3
import com.dorvarex.callme.commonresource.OnNormalCallback
import com.dorvarex.callme.commonresource.entity.Privilege
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.util.OnValueListener

/**
 * 用户信息服务接口
 *
 */
interface IUserInfoService {
    /**
     * An empty companion lets extensions be declared on IUserInfoService.Companion. The
     * OnValueListener used in this interface is imported from framework.util. It is not the
     * interface of the same name in this package, so listeners written for one cannot be passed to
     * the other.
     */
    companion object

    /**
     * 查询主播申请状态
     *
     * @param callback 回调
     * @param retryCount 重试次数
     */
    fun queryHostApplyStatus(callback: HostApplyStatusCallback, retryCount: Int = 3)

    /**
     * 用户信息
     *
     * @return UserInfo 自己信息
     */
    fun getMyUserInfo(): UserInfo


    /**
     * 立即获取本地用户信息
     *
     * @param uid 用户uid
     * @return 用户详情
     */
    fun getUserInfo(uid: Long): UserInfo?

    /**
     * 获取用户信息
     *
     *
     * @param uid 用户uid
     * @param basicInfoCheck 获取本地用户信息，如果不存在，是否从服务器获取用户信息
     * @param onValueListener 回调
     */
    fun getUserInfo(
        uid: Long,
        basicInfoCheck: Boolean,
        mode: Int,
        onValueListener: OnValueListener<UserInfo>?,
        needLastLanguage: Boolean = false
    )

    /**
     * 获取用户信息
     *
     * @param uid 用户uid
     * @param onValueListener 回调
     */
    fun getUserInfo(
        uid: Long,
        onValueListener: OnValueListener<UserInfo>,
        needLastLanguage: Boolean = false
    ) {
        // 以默认模式 17 获取
        this.getUserInfo(
            uid,
            17,
            onValueListener,
            needLastLanguage
        )
    }

    /**
     * 按指定模式获取用户信息
     *
     * @param uid 用户uid
     * @param mode 获取用户信息模式
     * @param onValueListener 回调
     */
    fun getUserInfo(uid: Long, mode: Int, onValueListener: OnValueListener<UserInfo>?, needLastLanguage: Boolean = false)

    /**
     * 获取新UserInfo
     *
     * @param uids 用户uid列表
     * @param onCallback 回调
     */
    fun getPatchUserInfoFromServer(uids: List<Long>, onCallback: OnNormalCallback<Map<Long, UserInfo?>>)

    /**
     * Same signature as getPatchUserInfoFromServer. Results are keyed by uid, so duplicate uids in
     * the list collapse to one map entry.
     */
    fun getPatchUserInfo(uids: List<Long>, onCallback: OnNormalCallback<Map<Long, UserInfo?>>)
    /**
     * 更新自己用户信息到服务器
     */
    fun updateSelfUserInfo()

    /**
     * 编辑用户信息
     *
     * @param activity
     * @param userInfo 编辑好的个人信息
     * @param callback 信息更新回调
     */
    fun editUserInfo(activity: FragmentActivity, userInfo: UserInfo, callback: UpdateUserInfoCallback)

    /**
     * 更新用户信息
     *
     * @param userInfo 用户信息
     */
    fun updateUserInfo(userInfo: UserInfo?)

    /**
     * 保持个人头图时预览跳转
     * @param ownerUid 主人
     * @param content 头图地址
     * @param callback 保存成功与否
     */
    fun saveBillboard(ownerUid: Long, content: String, callback: ((Boolean) -> Unit)?)

    /**
     * 获取个人头图
     * @param ownerUid 主人
     * @param callback 头图地址和是否是发现头图
     */
    fun getBillboard(ownerUid: Long, callback: IMessageCallback3<String>)

    /**
     * 获取用户资源状态
     *
     * @param activity FragmentActivity
     * @param uid 用户ID
     * @param isPublic 获取公开还是私密资源
     * @param callback 结果回调
     */
    fun getUserResource(
        activity: FragmentActivity,
        uid: Long,
        isPublic: Boolean,
        callback: GetResourceCallback?
    )

    /**
     * uids is Array<Long> (boxed), not LongArray. The callback receives a map keyed by uid. It is
     * non-null and has no failure path, unlike the nullable callbacks elsewhere in this interface.
     */
    fun getUserPrivilege(
        uids: Array<Long>,
        callback: ((Map<Long, Privilege>) -> Unit)
    )
}
