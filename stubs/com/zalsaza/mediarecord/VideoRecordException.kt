// Stand-in for the maker's media SDK (com.zalsaza camera/recorder, not served by any registry): a device.
package com.zalsaza.mediarecord

/** The camera or recorder could not do what was asked. */
class VideoRecordException(message: String) : Exception(message)
