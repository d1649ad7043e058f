/*
 * Maps a third-party failure type to an auth failure type by its numeric code: 0, 1 and 2 become
 * SUCCESS, THIRDPARTY_SDK and THIRDPARTY_ARCH, and any other code becomes UNKNOWN.
 */
package tv.athena.auth.impl

import tv.athena.auth.api.AuthFailResult
import tv.athena.thirdparty.api.ThirdPartyFailResult

/**
 * 第三方错误对应业务错误
 */
class ThirdPartyFailMapper {
    companion object {
        @JvmStatic
        fun mapFailType(type: ThirdPartyFailResult.FailType): AuthFailResult.FailType {
            return when (type.type) {
                0 -> AuthFailResult.FailType.SUCCESS
                1 -> AuthFailResult.FailType.THIRDPARTY_SDK
                2 -> AuthFailResult.FailType.THIRDPARTY_ARCH
                else -> AuthFailResult.FailType.UNKNOWN
            }
        }
    }
}
