/*
 * Contract for asking whether the current phone is a limited model.
 */
package com.dorvarex.callme.videobeauty

interface OFLimitPhoneService {

    /**
     * 是否是受限机型
     */
    fun isOFLimitPhone() : Boolean

}
