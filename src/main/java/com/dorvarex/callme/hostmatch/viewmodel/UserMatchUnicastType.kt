/*
 * Gives Gson the full UserMatchUnicast type for JSON parsing.
 */
package com.dorvarex.callme.hostmatch.viewmodel

import com.dorvarex.live.bean.UserMatchUnicast
import com.google.gson.reflect.TypeToken

class UserMatchUnicastType : TypeToken<UserMatchUnicast>()
