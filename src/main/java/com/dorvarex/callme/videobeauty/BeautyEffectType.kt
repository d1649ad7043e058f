/*
 * Lists the four beauty effects, each tagged with its own spKey string.
 */
package com.dorvarex.callme.videobeauty

enum class BeautyEffectType(val spKey: String) {
    BUFF_SKIN("buff_skin"),
    WHITENING("whitening"),
    THIN_FACE("thin_face"),
    BIG_EYES("big_eyes");

}
