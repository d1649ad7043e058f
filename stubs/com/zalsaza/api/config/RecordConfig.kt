// Stand-in for the maker's media SDK (com.zalsaza camera/recorder, not served by any registry): a device.
package com.zalsaza.api.config

/** Size of the recorded and previewed picture. */
enum class ResolutionType { R540P }

/** Shape of the preview; OTHER takes the size given with it (0, 0: the surface's own). */
enum class AspectRatioType { ASPECT_RATIO_OTHER }
