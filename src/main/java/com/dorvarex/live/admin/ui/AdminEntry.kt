package com.dorvarex.live.admin.ui

/**
 * Shared names of the room-admin screens.
 */
object AdminEntry {
    const val logTag = "LiveAdmin"
}
