package com.dorvarex.callme.login

/**
 * Remembers the phone number and dialing code last used to log in.
 */
interface IPhoneCodeModel {
    fun setPhoneCode(phone: String, code: Int)
    fun savePhoneCode()
    fun clearPhoneCode()
    fun getLastPhone(): String?
    fun getCountryCode(): Int
}
