/*
 * Declares an internal singleton with no members, holding no state.
 */
package com.dorvarex.callme.videobeauty.utils

internal object EmptyBeautyHolder {

}
