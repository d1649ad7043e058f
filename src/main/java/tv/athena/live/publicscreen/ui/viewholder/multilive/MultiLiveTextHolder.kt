/*
 * Binds one chat record into a public-screen row for a multi-user live room. It loads the sender's
 * avatar and avatar decoration, shows a host or admin tag, builds a styled "nickname: message"
 * line with an optional level icon, and can request a translation. bind runs each time the holder
 * is reused. It tags itemView with the current info so that a late privilege callback can tell
 * whether the row has since been rebound. The translation subscription is kept in
 * translateDisposable and disposed at the start of every bind. When a level icon finishes loading,
 * the adapter is told to rebind this position.
 */
package tv.athena.live.publicscreen.ui.viewholder.multilive

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selnovel.live.publicscreen.event.AvatarClickEvent
import com.selnovel.live.publicscreen.viewholder.BaseViewHolder
import com.dorvarex.callme.commonbusiness.trans.TranslateAPI
import com.dorvarex.callme.commonbusiness.trans.TranslateLanguage
import com.dorvarex.callme.commonresource.entity.Privilege
import com.dorvarex.callme.commonresource.levelicon.LevelIconLoader
import com.dorvarex.callme.commonresource.widget.AvatarMedalView
import com.dorvarex.callme.framework.glide.GlideHelper
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.UserIdUtils
import com.dorvarex.callme.personal.api.IUserInfoService
import com.dorvarex.live2.api.IMultiLiveRoomInfoMgr

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.Locale

import tv.athena.core.axis.ServiceAxis
import tv.athena.live.api.chatroom.ChatExtendInfo
import tv.athena.live.chatroom.resources.R
import tv.athena.live.publicscreen.style.ChargeStyleFactory
import tv.athena.live.publicscreen.ui.widget.MessageTextView

/**
 * Description: 多场直播ViewHolder *
 */
class MultiLiveTextHolder(private val adapter: RecyclerView.Adapter<*>, private val context: Context, itemView: View,
                          private val needTranslate: Boolean = true) :
        BaseViewHolder<ChatExtendInfo>(context, itemView) {

    /**
     * Assigned only when the info carries an avatar URL, so clearAvatar acts on the last avatar
     * view bound that way.
     */
    var avatarMedalView: AvatarMedalView? = null
        private set

    /**
     * Subscription for the translation started by the latest bind; disposing it stops a result for
     * an earlier message from filling a recycled row.
     */
    private var translateDisposable: Disposable? = null

    override fun bind(info: ChatExtendInfo?) {
        if (info == null) return
        translateDisposable?.dispose()
        translateDisposable = null
        val sex: Int
        // A missing or non-numeric "sex" falls back to 1, so "abc" gives 1 and the male
        // placeholder; any other parsed value, such as 2 or 0, picks the female placeholder.
        sex = try {
            info.mInfoMap["sex"]?.toInt() ?: 1
        } catch (e: NumberFormatException) {
            1
        }
        val placeHolder = if (sex == 1) R.drawable.default_male_icon else R.drawable.default_female_icon

        val itemView = itemView
        // The privilege callback compares this tag by identity to detect that the row was rebound
        // to another record.
        itemView.tag = info

        // Views are recycled, so with no avatar URL the row is reset to the placeholder, with no
        // click handler and an empty medal.
        if (info.mInfoMap["avatar"] == null) {
            itemView.findViewById<AvatarMedalView>(R.id.pubScreenAvatar)?.let {
                it.avatarView?.let { av -> GlideHelper.with(itemView).load(placeHolder).into(av) }
                it.setOnClickListener(null)
                it.medalView?.setImageResource(0)
            }
        }
        info.mInfoMap["avatar"]?.let { safeUrl ->
            itemView.findViewById<AvatarMedalView>(R.id.pubScreenAvatar)?.also {
                avatarMedalView = it

                avatarMedalView?.avatarView?.let {
                    GlideHelper.with(itemView)
                            .load(safeUrl)
                            .circleCrop()
                            .placeholder(placeHolder)
                            .into(it)
                }

                avatarMedalView?.setOnClickListener { _: View? ->
                    RxBus.getDefault().publish(AvatarClickEvent(info.uid))
                }

                // The medal is cleared before the async privilege lookup so a recycled row doesn't
                // keep showing the previous sender's decoration while it waits.
                avatarMedalView?.medalView?.setImageResource(0)
                ServiceAxis.getService(IUserInfoService::class.java)?.getUserPrivilege(arrayOf(info.uid)) {
                    authTypeInfo: Map<Long, Privilege> ->
                    if (itemView.tag !== info) return@getUserPrivilege
                    avatarMedalView?.apply {
                        loadDecoration(authTypeInfo[info.uid]?.getAvatarDecoration())
                    }
                }
            }
        }
        itemView.findViewById<TextView>(R.id.special_tag).also { tvTag ->
            when {
                // Host is checked before admin, so a uid that is both gets only the host tag.
                isHost(info.uid) -> {
                    tvTag?.visibility = View.VISIBLE
                    tvTag?.text = context.getString(R.string.tag_host)
                    tvTag?.setBackgroundResource(R.drawable.multi_host_tag_bg)
                }
                (isAdmin(info.uid)) -> {
                    tvTag?.visibility = View.VISIBLE
                    tvTag?.text = context.getString(R.string.tag_admin)
                    tvTag?.setBackgroundResource(R.drawable.multi_admin_tag_bg)
                }
                else -> {
                    tvTag?.visibility = View.GONE
                }
            }
        }
        info.message?.let { originMsg ->
            itemView.findViewById<TextView>(R.id.pubScreenText)?.let { tvText ->
                itemView.findViewById<ImageView>(R.id.pubScreenTranslateIv)?.let { ivTranslate ->
                    itemView.findViewById<MessageTextView>(R.id.pubScreenTranslateTv)?.let { tvTranslate ->
                        ivTranslate.visibility = View.GONE
                        // Both translation views start hidden; only the success consumer makes
                        // them visible.
                        tvTranslate.visibility = View.GONE

                        tvText.text = "${info.mInfoMap["nickName"]}: ${info.message}"
                        tvText.text = buildMessageText(info)

                        if ((!needTranslate)) {
                            ivTranslate.visibility = View.GONE
                            tvTranslate.visibility = View.GONE
                            return
                        }
                        // The user's own messages are not translated, so the translation views
                        // stay hidden.
                        if (info.uid == UserIdUtils.getUserId()) return
                        val locale: Locale
                        // From API 24 (N) the configuration exposes a locale list and the first
                        // entry is used; older releases expose a single locale.
                        locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            BasicConfig.getAppContext().resources.configuration.locales[0]
                        } else {
                            BasicConfig.getAppContext().resources.configuration.locale
                        }
                        val language = locale.language
                        // Translates from the default language into the device language, with
                        // results delivered on the main thread so the consumers can touch views.
                        translateDisposable = TranslateAPI()
                                .translate(TranslateLanguage.getDefaultLanguage(), language, originMsg)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        TranslateSuccessConsumer(originMsg, ivTranslate, tvTranslate),
                                        TranslateErrorConsumer(ivTranslate, tvTranslate)
                                )
                    }
                }
            }
        }
    }

    /**
     * Used as the error callback, so its argument is cast to Throwable; a failed translation only
     * logs and hides the translation views.
     */
    private class TranslateErrorConsumer(private val translateIcon: ImageView, private val translateView: MessageTextView) : Consumer<Any> {
        @Throws(Exception::class)
        override fun accept(t: Any) {
            onTranslateError(t as Throwable)
        }

        fun onTranslateError(e: Throwable) {
            FrameworkLog.logDebug("MultiLiveTextHolder", "doTranslateTask occur error -> " + Log.getStackTraceString(e))
            translateIcon.visibility = View.GONE
            translateView.visibility = View.GONE
        }
    }

    /**
     * Used as the success callback; the emitted value is cast to String.
     */
    private class TranslateSuccessConsumer(private val original: String, private val translateIcon: ImageView, private val translateView: MessageTextView) : Consumer<Any> {
        @Throws(Exception::class)
        override fun accept(t: Any) {
            onTranslateResult(t as String)
        }

        fun onTranslateResult(result: String) {
            // A result equal to the original counts as no translation, so the icon and text stay
            // hidden.
            if (TextUtils.equals(original, result)) return
            translateIcon.visibility = View.VISIBLE
            translateView.visibility = View.VISIBLE
            translateView.setText(result)
        }
    }


    /**
     * Roles are known only when the hosting Context implements IMultiLiveRoomInfoMgr; otherwise
     * this returns false and no tag is shown.
     */
    private fun isAdmin(uid: Long): Boolean {
        return (context as? IMultiLiveRoomInfoMgr)?.isAdmin(uid) ?: false
    }

    private fun isHost(uid: Long): Boolean {
        return (context as? IMultiLiveRoomInfoMgr)?.isHost(uid) ?: false
    }

    /**
     * Example: nickName "Ann", richLevel "5" with its icon loaded, message "hi" gives content "
     * Ann: hi" (length 9) and startLen 2. The icon covers index 0, the nickname colour covers 2..6
     * ("Ann:"), and the message style covers 6..9 (" hi").
     */
    private fun buildMessageText(info: ChatExtendInfo): SpannableString {
        val nickName = info.mInfoMap["nickName"]
        val chargeLevel = info.mInfoMap["text_color"]
        val richLevel = info.mInfoMap["richLevel"]

        val spnStr: SpannableString
        var content = ""
        var startLen = 0
        if (nickName != null && nickName.isNotEmpty()) {
            var icon: Bitmap? = null
            // Two leading characters are reserved for a level icon only when richLevel is
            // non-empty and not "0".
            startLen = if (richLevel.isNullOrEmpty() || richLevel == "0") {
                0
            } else {
                2
            }

            if (startLen > 0) {
                // The callback posts notifyItemChanged for this holder's current adapter position
                // onto the main thread, which triggers a rebind that can show the icon.
                icon = LevelIconLoader.loadLevelIcon(context, richLevel?.toInt() ?: 0) {
                    AndroidSchedulers.mainThread().scheduleDirect(Runnable {
                        adapter.notifyItemChanged(adapterPosition)
                    })
                }
            }


            content = if (icon != null) {
                "  ${nickName}: ${info.message}"   //两个前部的空格是用来预留存放等级图片的
            } else {
                // Without an icon no spaces are reserved, so startLen goes back to 0 and the spans
                // start at the nickname.
                startLen = 0
                "${nickName}: ${info.message}"
            }

            spnStr = SpannableString.valueOf(content)
            if (icon != null) {
                // The image replaces only the first of the two reserved spaces; the second stays
                // as a gap before the nickname.
                spnStr.setSpan(ImageSpan(context, icon), 0, 1,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE)  //等级图标
            }
            spnStr.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.color_white_alpha_60)),
                    startLen, startLen + nickName.length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)  //昵称
            // The message span runs from just after "nickname:" to the end. Its style comes from
            // ChargeStyleFactory, which is given the text_color level, the nickname prefix, the
            // full content and a white colour span.
            spnStr.setSpan(ChargeStyleFactory.createChargeStyle(chargeLevel,
                    "$nickName: ",
                    content,
                    ForegroundColorSpan(context.resources.getColor(R.color.white))),
                    startLen + nickName.length + 1, content.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) //消息
        } else {
            // With no nickname, the whole message is plain white text with no icon or name spans.
            spnStr = SpannableString.valueOf(info.message)
            spnStr.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.white)),
                    0, info.message.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) //消息
        }

        return spnStr
    }

    /**
     * Removes the decoration from the last avatar view that was bound with an avatar URL.
     */
    fun clearAvatar() {
        avatarMedalView?.clearDecoration()
    }

    companion object
}
