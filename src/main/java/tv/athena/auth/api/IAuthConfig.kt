/*
 * Declares the fluent configuration a business side fills in before authentication starts. Each
 * setter returns an IAuthConfig so calls can chain, and apply is called last to make the settings
 * take effect and report whether that succeeded.
 */
package tv.athena.auth.api

/**
 * The SMS and email code lengths are passed as strings, not numbers.
 */
interface IAuthConfig {
    /**
     * 业务方登录的产品号
     */
    fun setAppId(appId: String): IAuthConfig

    /**
     * 设置自动登录标识，true进行自动登录，false不自动登录
     */
    fun isAutoLogin(flag: Boolean): IAuthConfig

    /**
     * 是否接入风控
     */
    fun setEnableRisk(flag: Boolean): IAuthConfig


    /**
     * 是否接入反外挂功能
     */
    fun enableAntiBiz(antiBizName: String): IAuthConfig

    /**
     * sCode 为前后台在获取sCode值和使用sCode值过程中，对值做一次映射的透传参数
     */
    fun setSCode(sCode: Int): IAuthConfig

    /**
     *  配置是否海外版
     */
    fun setOverseas(flag: Boolean): IAuthConfig

    /**
     * 以字符串的方式设置语种
     */
    fun setLanguage(language: String): IAuthConfig

    /**
     * 设置是否sdk独自完成登录流程
     */
    fun setSdkAccomplish(flag: Boolean): IAuthConfig

    /**
     * 以字串方式设置验证码长度
     * @param length 验证码长度
     */
    fun setSmsLength(length: String): IAuthConfig

    /**
     * 以字串方式设置邮件验证码长度
     * @param length 验证码长度
     */
    fun setEmailLength(length: String): IAuthConfig

    /**
     * 被踢下线时是否自动登出
     */
    fun isAutoLogoutWhenKickOut(isAutoLogoutWhenKickOut: Boolean): IAuthConfig

    /**
     * 将设置生效
     *
     * @return 配置是否成功
     */
    fun apply(): Boolean

}
