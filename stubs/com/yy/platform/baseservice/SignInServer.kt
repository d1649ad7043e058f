// Stand-in for the maker's sign-in servers (UDB login and third-party login, reached through YYServiceCore; not to be had).
package com.yy.platform.baseservice

import android.util.Log
import com.yy.platform.loginlite.proto.CreditLoginReq
import com.yy.platform.loginlite.proto.CreditLoginResp
import com.yy.platform.loginlite.proto.Errcode
import com.yy.platform.loginlite.proto.GetSmsReq
import com.yy.platform.loginlite.proto.GetSmsResp
import com.yy.platform.loginlite.proto.SmsLoginReq
import com.yy.platform.loginlite.proto.SmsLoginResp
import com.yy.platform.loginlite.proto.ThirdLoginReq
import com.yy.platform.loginlite.proto.ThirdLoginResp
import com.yy.platform.loginlite.proto.UserData
import org.json.JSONObject
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap

/**
 * Signs in whoever asks: the account comes from the request itself. A third-party login (the
 * device id for a guest, a Google token) and an SMS login get a uid derived from the channel and
 * id or from the phone number, the same one each time; a third-party id bound to a uid gets that
 * uid. Each login returns the account's credit, which a later credit login must show. An SMS code
 * is made up per phone number and "sent" to the log, where [lastSmsCode] reads it.
 */
object SignInServer {
    private const val LOGIN = "UdbApp.LoginServer.LoginObj"
    private const val THIRD = "UdbApp.ThirdloginServer.ThirdloginObj"
    private const val TAG = "SignInServer"

    private val smsCodes = ConcurrentHashMap<String, String>()
    private val bound = ConcurrentHashMap<String, Long>()
    private val known = ConcurrentHashMap.newKeySet<Long>()
    private val random = SecureRandom()

    fun install(core: YYServiceCore) {
        core.registerHandler(THIRD, "Thirdlogin") { thirdLogin(ThirdLoginReq.parseFrom(it.mRequestData), false) }
        core.registerHandler(THIRD, "BindThirdUserByUid") { thirdLogin(ThirdLoginReq.parseFrom(it.mRequestData), true) }
        core.registerHandler(LOGIN, "LoginSendSms") { sendSms(GetSmsReq.parseFrom(it.mRequestData)) }
        core.registerHandler(LOGIN, "LoginBySms") { smsLogin(SmsLoginReq.parseFrom(it.mRequestData)) }
        core.registerHandler(LOGIN, "LoginByCredit") { creditLogin(CreditLoginReq.parseFrom(it.mRequestData)) }
    }

    /** The SMS code last sent to [phone], as the phone would show it. */
    fun lastSmsCode(phone: String): String? = smsCodes[phone]

    /** The uid the server gives to the third-party id [id] of [channel] that no one bound. */
    fun uidOf(channel: String, id: String): Long = uidOf("$channel:$id")

    /** The credit that the server issues for [uid]. */
    fun creditOf(uid: Long): String = hex(sha1("credit:$uid"))

    private fun uidOf(key: String): Long {
        val h = sha1(key)
        var n = 0L
        for (i in 0 until 8) n = (n shl 8) or (h[i].toLong() and 0xff)
        return 100_000_000L + Math.floorMod(n, 900_000_000L)
    }

    private fun now(): Long = System.currentTimeMillis() / 1000

    private fun thirdLogin(req: ThirdLoginReq, bind: Boolean): ByteArray {
        val id = req.openid.ifEmpty { req.token }
        if (req.channel.isEmpty() || id.isEmpty()) {
            return ThirdLoginResp.newBuilder().setRescode("-1").setMessage("no third-party id").build().toByteArray()
        }
        val key = "${req.channel}:$id"
        val uid = if (bind) {
            val to = req.uid.toLongOrNull()
                ?: return ThirdLoginResp.newBuilder().setRescode("-2").setMessage("no uid to bind to").build().toByteArray()
            bound[key] = to
            to
        } else {
            bound[key] ?: uidOf(key)
        }
        val data = JSONObject()
            .put("uid", uid.toString())
            .put("newUser", known.add(uid))
            .put("loginToken", creditOf(uid))
            .put("channel", req.channel)
            .put("serverTime", now())
            .put("thirdUser", JSONObject().put("openid", id).toString())
        return ThirdLoginResp.newBuilder().setRescode("0").setMessage("ok").setData(data.toString()).build().toByteArray()
    }

    private fun sendSms(req: GetSmsReq): ByteArray {
        val length = req.codelength.toIntOrNull()?.coerceIn(4, 8) ?: 6
        val code = (1..length).joinToString("") { random.nextInt(10).toString() }
        smsCodes[req.user] = code
        Log.i(TAG, "SMS to ${req.user}: $code")
        return GetSmsResp.newBuilder().setErrcode(Errcode.SUCCESS).setDescription("sent")
            .setSessiondata(hex(sha1("session:${req.user}:$code"))).build().toByteArray()
    }

    private fun smsLogin(req: SmsLoginReq): ByteArray {
        val reply = SmsLoginResp.newBuilder()
        if (req.smscode.isEmpty() || smsCodes[req.user] != req.smscode) {
            return reply.setErrcode(Errcode.SMSCODE_ERR).setDescription("wrong code").build().toByteArray()
        }
        smsCodes.remove(req.user)
        val uid = uidOf("sms", req.user)
        return reply.setErrcode(Errcode.SUCCESS).setDescription("ok").setUserData(userData(uid))
            .setServerTime(now()).setIsnewuser(if (known.add(uid)) 1 else 0).build().toByteArray()
    }

    private fun creditLogin(req: CreditLoginReq): ByteArray {
        val uid = req.user.toLongOrNull() ?: 0L
        val reply = CreditLoginResp.newBuilder()
        if (uid == 0L || req.credit != creditOf(uid)) {
            return reply.setErrcode(Errcode.CREDIT_ERR).setDescription("credit refused").build().toByteArray()
        }
        return reply.setErrcode(Errcode.SUCCESS).setDescription("ok").setUserData(userData(uid))
            .setServerTime(now()).build().toByteArray()
    }

    private fun userData(uid: Long) = UserData.newBuilder().setUid(uid).setCredit(creditOf(uid)).build()

    private fun sha1(s: String) = MessageDigest.getInstance("SHA-1").digest(s.toByteArray())

    private fun hex(b: ByteArray) = b.joinToString("") { "%02x".format(it) }
}
