package com.dorvarex.live.admin.ui

/**
 * Empty object with no members; nothing reads or stores through it.
 */
object AdminUiHolder {
}
