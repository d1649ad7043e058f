/*
 * Turns a protobuf invite unicast payload into a value object of read-only properties: mic
 * position, business type, inviter info, room type, media stream ids, and two values taken from
 * nested JSON in the extend string. parse reads the protobuf fields first. It then parses extend
 * as a JSON object whose bzClientExtend and bzServerExtend members are themselves JSON text, which
 * supply the invite method and the invite id. equals, hashCode and toString cover every
 * constructor property, so instances compare by value.
 */
package com.dorvarex.live.bean

import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect

/**
 * Each default equals the starting value parse uses for that field. A field parse could not read
 * therefore looks the same as one left out of the constructor, with businessType 1, roomType -1
 * and inviteId empty.
 */
class AcceptMicMessageInfo(
    val position: Int = 0,
    private val businessType: Int = 1,
    val userInfo: LpfLiveinterconnect.LiveInterconnectInfo? = null,
    val extend: String = "",
    private val extendInviteMethod: String? = null,
    val sid: Long = 0,
    val roomType: Int = -1,
    val inviteId: String? = "",
    val mediaStreamId: String? = null,
    val mediaStreamUid: String? = null
) {

    companion object {

        /**
         * Returns null for null text or for text Gson rejects with JsonParseException, so each
         * JSON layer below can be skipped without its own try block; other exception types are not
         * caught here.
         */
        private fun parseOrNull(json: JsonParser, text: String?): JsonElement? {
            if (text == null) return null
            return try { json.parse(text) } catch (e: JsonParseException) { null }
        }

        /**
         * Returns null for null bytes and whenever no inviter info was read, including a protobuf
         * parse failure that happens before inviteUserInfo is assigned.
         */
        fun parse(msgData: ByteArray?): AcceptMicMessageInfo? {
            if (msgData == null) return null
            var position = 0
            var businessType = 1
            var userInfo: LpfLiveinterconnect.LiveInterconnectInfo? = null
            var extend: String = ""
            var roomType = -1
            var sid: Long = 0
            var inviteMethod: String? = null
            var inviteId : String = ""
            var mediaStreamId: String? = null
            var mediaStreamUid: String? = null

            val json = JsonParser()
            try {
                val invite =
                    LpfLiveinterconnect.InviteLiveInterconnectUnicast.parseFrom(msgData)
                if (invite != null && invite.inviteUserInfo != null) {
                    // Only the first entry of the position array is used; a null or empty array
                    // leaves position at 0.
                    invite.position?.run {
                        if (this.isNotEmpty()) {
                            position = this[0]
                        }
                    }
                    businessType = invite.businessType
                    userInfo = invite.inviteUserInfo
                    extend = invite.extend
                    sid = invite.inviteUserInfo.sid
                    roomType = invite.liveBzType
                }
                // the media stream ids are only taken when both are present
                if (invite != null && !invite.mediaStreamId.isNullOrEmpty() && !invite.mediaStreamUid.isNullOrEmpty()) {
                    mediaStreamId = invite.mediaStreamId
                    mediaStreamUid = invite.mediaStreamUid
                }
            } catch (e: Exception) {
                // malformed payload: continue with the values read so far
            }

            // extend holds a JSON object whose two members are strings that contain JSON again;
            // for example, if bzClientExtend is the string {"inviteMethod":"x"}, inviteMethod
            // becomes x. If extend is not a JSON object, inviteMethod stays null and inviteId
            // stays empty.
            val jsonElement = parseOrNull(json, extend)
            if (jsonElement != null && jsonElement.isJsonObject) {
                val ext = jsonElement.asJsonObject
                val clientExtend = ext.get("bzClientExtend")
                // Only a primitive member is treated as nested text; an object or array value here
                // is ignored rather than parsed again.
                val clientExtendStr = if (clientExtend != null && clientExtend.isJsonPrimitive) clientExtend.asString else null
                val clientJson = parseOrNull(json, clientExtendStr)
                clientJson?.run {
                    if (clientJson.isJsonObject) {
                        val invite = clientJson.asJsonObject
                        if (invite.has("inviteMethod")) {
                            inviteMethod = invite.get("inviteMethod").asString
                        }
                    }
                }

                val serverExtend = ext.get("bzServerExtend")
                val serverExtendStr = if (serverExtend != null && serverExtend.isJsonPrimitive) serverExtend.asString else null
                val serverJson = parseOrNull(json, serverExtendStr)
                serverJson?.run {
                    if (serverJson.isJsonObject) {
                        val server = serverJson.asJsonObject
                        // A missing inviteId key gives null, which orEmpty turns into an empty
                        // string, so inviteId is never null in a parsed result.
                        val serverInviteId = server.get("inviteId")?.asString
                        inviteId = serverInviteId.orEmpty()
                    }
                }
            }
            // userInfo is the only gate: the media stream ids and the JSON values can all be
            // present and the result is still null without it.
            return if (userInfo != null) AcceptMicMessageInfo(
                position,
                businessType,
                userInfo,
                extend,
                inviteMethod,
                sid,
                roomType,
                inviteId,
                mediaStreamId,
                mediaStreamUid
            ) else null
        }
    }

    /**
     * Compares all ten constructor properties, including the private ones, and matches hashCode
     * field for field.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AcceptMicMessageInfo) return false

        if (position != other.position) return false
        if (businessType != other.businessType) return false
        if (userInfo != other.userInfo) return false
        if (extend != other.extend) return false
        if (extendInviteMethod != other.extendInviteMethod) return false
        if (sid != other.sid) return false
        if (roomType != other.roomType) return false
        if (inviteId != other.inviteId) return false
        if (mediaStreamId != other.mediaStreamId) return false
        if (mediaStreamUid != other.mediaStreamUid) return false

        return true
    }

    override fun hashCode(): Int {
        var result = position
        result = 31 * result + businessType
        result = 31 * result + (userInfo?.hashCode() ?: 0)
        result = 31 * result + extend.hashCode()
        result = 31 * result + (extendInviteMethod?.hashCode() ?: 0)
        // Folds the 64-bit sid into 32 bits by xoring its high and low halves; for sid 0x100000001
        // the halves cancel and the term is 0.
        result = 31 * result + (sid xor (sid ushr 32)).toInt()
        result = 31 * result + roomType
        result = 31 * result + (inviteId?.hashCode() ?: 0)
        result = 31 * result + (mediaStreamId?.hashCode() ?: 0)
        result = 31 * result + (mediaStreamUid?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AcceptMicMessageInfo(position=$position, businessType=$businessType, userInfo=$userInfo, extend=$extend, extendInviteMethod=$extendInviteMethod, sid=$sid, roomType=$roomType, inviteId=$inviteId, mediaStreamId=$mediaStreamId, mediaStreamUid=$mediaStreamUid)"
    }
}
