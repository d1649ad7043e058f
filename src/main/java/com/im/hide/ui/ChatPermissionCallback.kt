/*
 * Permission callback that does nothing when the permission is granted.
 */
package com.im.hide.ui

import com.dralavio.ypermission.PermissionManager.PermissionCallback

class ChatPermissionCallback internal constructor() : PermissionCallback() {
    override fun onPermissionGranted() {
    }
}
