/*
 * Gives Gson the full MatchInfo type for parsing match replies.
 */
package com.dorvarex.callme.hostmatch.viewmodel

import com.dorvarex.callme.hostmatch.model.MatchInfo
import com.google.gson.reflect.TypeToken

class MatchInfoType : TypeToken<MatchInfo>()
