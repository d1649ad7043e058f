// Stand-in for the maker's video-record SDK (com.zalsaza, not served by any registry): a camera device is not rebuilt.
package com.zalsaza.toolbox.camera.core

/** The names the callers give the preview parameter (one obfuscated). */
typealias CameraPreviewParameter = PreviewParameter
typealias h = PreviewParameter
