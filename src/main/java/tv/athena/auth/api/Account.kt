/*
 * Holds a read-only snapshot of a user's identity and third-party login data, built only through
 * the nested builder. The builder starts either from defaults or from a copy of every field of an
 * existing account. Its fluent setters change values, and build hands the builder to the private
 * constructor, which reads each field once. thirdInfo, isSupportProduct and otherProduct have
 * private setters, but no code here changes them after construction.
 */
package tv.athena.auth.api

import android.net.Uri
import tv.athena.thirdparty.api.ThirdPartyProduct

/**
 * 账号
 * @property userId Long
 * @property name String
 */
class Account private constructor(builder: AccountBuilder) {
    val userId: Long = builder.userId
    val name: String = builder.name
    val isNewUser: Boolean = builder.isNewUser
    val headUrl: Uri = builder.headUrl

    val thirdPartyProduct: ThirdPartyProduct = builder.thirdPartyProduct
    val isAutoLogin: Boolean = builder.isAutoLogin
    var thirdInfo: String = builder.thirdInfo
        private set

    val thirdPartyAccessToken: String = builder.thirdPartyAccessToken
    /** 登录类型 */
    val loginType: Int = builder.loginType
    var isSupportProduct: Boolean = builder.isSupportProduct
        private set

    /** 自己的产品标识 */
    var otherProduct: String = builder.otherProduct
        private set

    /**
     * Equality uses userId, name, isNewUser, headUrl, thirdPartyProduct, isAutoLogin, otherProduct
     * and isSupportProduct, so two accounts that differ only in thirdInfo, thirdPartyAccessToken
     * or loginType compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as Account
        if (userId != other.userId) return false
        if (name != other.name) return false
        if (isNewUser != other.isNewUser) return false
        if (headUrl != other.headUrl) return false
        if (thirdPartyProduct != other.thirdPartyProduct) return false
        if (isAutoLogin != other.isAutoLogin) return false
        if (otherProduct != other.otherProduct) return false
        if (isSupportProduct != other.isSupportProduct) return false
        return true
    }

    /**
     * Folds the same eight fields as equals with the usual 31 multiplier, so equal accounts get
     * equal hashes.
     */
    override fun hashCode(): Int {
        var result = userId.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + isNewUser.hashCode()
        result = 31 * result + headUrl.hashCode()
        result = 31 * result + thirdPartyProduct.hashCode()
        result = 31 * result + isAutoLogin.hashCode()
        result = 31 * result + otherProduct.hashCode()
        result = 31 * result + isSupportProduct.hashCode()
        return result
    }

    override fun toString(): String {
        // Lists thirdInfo but leaves out thirdPartyAccessToken and loginType.
        return "Account(userId=$userId, name='$name', isNewUser=$isNewUser, " +
                "headUrl='$headUrl', thirdPartyProduct='$thirdPartyProduct', " +
                "autoLogin=$isAutoLogin, " +
                "thirdInfo='$thirdInfo'," +
                "isSupportProduct='$isSupportProduct'," +
                "otherProduct='$otherProduct'" +
                ")"
    }

    /** builder 实现 */
    class AccountBuilder constructor(account: Account?) {
        /**
         * The no-argument form passes null, so the init block copies nothing and every field keeps
         * its default.
         */
        constructor() : this(null)

        /** 产品标识，此属性，默认为true */
        var isSupportProduct = true
        //自己的产品标识
        var otherProduct = ""
        //uid
        var userId: Long = 0
        var name: String = ""
        //是否新用户
        var isNewUser: Boolean = false
        //头像
        var headUrl: Uri = Uri.EMPTY
        //三方平台产品
        var thirdPartyProduct: ThirdPartyProduct = ThirdPartyProduct.NONE
        //是否自动登录
        var isAutoLogin: Boolean = false
        //accessToken
        var thirdPartyAccessToken: String = ""

        var loginType: Int = 0
        //三方平台扩展信息
        var thirdInfo = ""

        /**
         * Copies all eleven fields from the given account so a builder made from it rebuilds the
         * same values. It runs after the property initializers above, so the copied values replace
         * the defaults.
         */
        init {
            if (null != account) {
                isSupportProduct = account.isSupportProduct
                otherProduct = account.otherProduct
                userId = account.userId
                name = account.name
                isNewUser = account.isNewUser
                headUrl = account.headUrl
                thirdPartyProduct = account.thirdPartyProduct
                isAutoLogin = account.isAutoLogin
                thirdPartyAccessToken = account.thirdPartyAccessToken
                loginType = account.loginType
                thirdInfo = account.thirdInfo
            }
        }

        //uid
        fun userId(userId: Long): AccountBuilder {
            // Each setter returns this same builder so calls can chain, e.g.
            // AccountBuilder().userId(7).name("a").build().
            this.userId = userId
            return this
        }

        //昵称
        fun name(name: String): AccountBuilder {
            this.name = name
            return this
        }

        //是否新用户： true 新用户， false 旧用户
        fun newUser(newUser: Boolean): AccountBuilder {
            this.isNewUser = newUser
            return this
        }

        //头像
        fun headUrl(headUrl: Uri): AccountBuilder {
            this.headUrl = headUrl
            return this
        }

        //登录的ThirdParty Product
        fun thirdPartyProduct(thirdPartyProduct: ThirdPartyProduct): AccountBuilder {
            this.thirdPartyProduct = thirdPartyProduct
            return this
        }

        //是否自动登录： true 自动登录， false 用户主动登录
        fun autoLogin(autoLogin: Boolean): AccountBuilder {
            this.isAutoLogin = autoLogin
            return this
        }

        //三方平台登录时，三方平台的accessToken
        fun thirdPartyAccessToken(thirdPartyAccessToken: String): AccountBuilder {
            this.thirdPartyAccessToken = thirdPartyAccessToken
            return this
        }

        /** 产品标识，此属性，默认为true */
        fun supportProduct(supportProduct: Boolean): AccountBuilder {
            this.isSupportProduct = supportProduct
            return this
        }

        /** 自己的产品标识 */
        fun otherProduct(otherProduct: String): AccountBuilder {
            this.otherProduct = otherProduct
            return this
        }

        fun loginType(loginType: Int): AccountBuilder {
            this.loginType = loginType
            return this
        }

        fun thirdInfo(thirdInfo: String): AccountBuilder {
            this.thirdInfo = thirdInfo
            return this
        }

        /**
         * Each call makes a new Account from the builder's current values, and later setter calls
         * don't touch accounts already built.
         */
        fun build(): Account {
            return Account(this)
        }
    }

    /** 是否是有效的uid */
    fun hasUserId(): Boolean {
        // A default-built account has userId 0, so this gives false for it.
        return userId != 0L
    }

    /** 是否是有效的账号产品
     * @return isSupportProduct 为true，根据 thirdPartyProduct ，反之 根据 otherProduct
     */
    fun hasProduct(): Boolean {
        // With isSupportProduct false and otherProduct "x" this gives true even when
        // thirdPartyProduct is NONE. A default-built account gives false, since isSupportProduct
        // defaults to true and thirdPartyProduct to NONE.
        return if (isSupportProduct) {
            thirdPartyProduct != ThirdPartyProduct.NONE
        } else {
            otherProduct.isNotEmpty()
        }
    }

    companion object AccountCompanion {

    }

}
