// Stand-in for the maker's YYPush SDK (not served by any registry).
package com.yy.pushsvc.receiver

enum class YYPushKitErrorCodes { SUCCESS, NOT_INITIALIZED, NETWORK_ERROR, TOKEN_ERROR }
