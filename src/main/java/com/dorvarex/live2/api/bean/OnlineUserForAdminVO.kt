/*
 * Reuses every MemberzVO field unchanged as one online-user entry for admins.
 */
package com.dorvarex.live2.api.bean

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class OnlineUserForAdminVO : MemberzVO()
