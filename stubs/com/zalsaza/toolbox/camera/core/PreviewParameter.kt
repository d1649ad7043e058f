// Stand-in for the maker's media SDK (com.zalsaza camera/recorder, not served by any registry): a device.
package com.zalsaza.toolbox.camera.core

/** The size of the camera's preview frames. */
class PreviewParameter(@JvmField val width: Int, @JvmField val height: Int)

typealias CameraPreviewParameter = PreviewParameter
