/*
 * Binds a multi-live chat row for a sticker or roulette event, reading every value from
 * info.mInfoMap. "sex" picks the placeholder, "nickName" and "avatar" fill the header, and
 * "stickerUid" drives clicks, the avatar decoration and the host or admin tag. A broadcast or
 * queried sticker URL fills the result image, "rouletteIcon" replaces the avatar, and
 * "rouletteResult" shows HTML text in place of the name and image. The item view's tag holds the
 * bound info so that the asynchronous privilege callback can tell when a reused row now shows
 * something else.
 */
package tv.athena.live.publicscreen.ui.viewholder.multilive

import android.content.Context
import android.text.Html
import android.view.View
import android.widget.TextView
import com.selnovel.live.publicscreen.event.AvatarClickEvent
import com.selnovel.live.publicscreen.viewholder.BaseViewHolder
import com.dorvarex.callme.commonresource.widget.AvatarMedalView
import com.dorvarex.callme.framework.glide.GlideHelper
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.personal.api.IUserInfoService
import com.dorvarex.live2.api.IMultiLiveRoomInfoMgr
import tv.athena.core.axis.ServiceAxis
import tv.athena.live.api.chatroom.ChatExtendInfo
import tv.athena.live.common.res.R
import tv.athena.widget.image.CircleImageView

class MultiLiveStickerHolder(context: Context, itemView: View) : BaseViewHolder<ChatExtendInfo>(context, itemView) {

    companion object {
    }

    /**
     * The constructor context is kept because bind needs it for tag strings and the role checks
     * need it for the room lookup.
     */
    private val context2: Context = context

    /**
     * Reassigned on each bind to the current row's view, which clearAvatar then works on.
     */
    var avatarMedalView: AvatarMedalView? = null
        private set


    override fun bind(info: ChatExtendInfo?) {
        if (info == null) return

        // A missing or non-numeric "sex" falls back to 1, which selects the male placeholder; any
        // other number selects the female one.
        val sex = try {
            info.mInfoMap["sex"]?.toInt() ?: 1
        } catch (e: NumberFormatException) {
            1
        }
        val placeHolder = if (sex == 1) R.drawable.default_male_icon else R.drawable.default_female_icon

        //nickname
        var nickNameTmp = info.mInfoMap["nickName"]
        var stickerUidTmp = info.mInfoMap["stickerUid"]
        // Stays 0 when "stickerUid" is missing or not a number, and that 0 is then used for the
        // click events, the privilege request and the role checks.
        var stickerUid: Long = 0

        var stickerResultTmp = info.mInfoMap["stickerResult"]
        var stickerResultUrlForBroadcast = info.mInfoMap["stickerResultBroadcast"]
        var rouletteIconUrl = info.mInfoMap["rouletteIcon"]
        var rouletteResultUrl = info.mInfoMap["rouletteResult"]

        // Set before any asynchronous work starts, so callbacks can compare against it by
        // identity.
        itemView.tag = info

        val nickName = itemView.findViewById<TextView>(R.id.pubScreenText)
        avatarMedalView = itemView.findViewById<AvatarMedalView>(R.id.pubScreenAvatar)


        val stickerResult = itemView.findViewById<CircleImageView>(R.id.stickerResult)
        val stickerResultVideo = itemView.findViewById<TextView>(R.id.rouletteResult)


        // Made visible and filled only when "nickName" is present; otherwise the view is left as
        // it is.
        nickName?.apply {
            nickNameTmp?.let {
                visibility = View.VISIBLE
                text = "$it:"
            }
        }

        stickerUidTmp?.toLongOrNull()?.apply {
            stickerUid = this
        }


        val avatarForSticker = info.mInfoMap["avatar"]

        //avatar
        avatarForSticker?.run {
            // This whole block runs only when "avatar" is present; without it, the click listener
            // and decoration are not touched here.
            GlideHelper.with(itemView)
                    .load(this)
                    .applyDefaultOptions()
                    .placeholder(placeHolder).run {
                        avatarMedalView?.avatarView?.let {
                            into(it)
                            avatarMedalView?.setOnClickListener {
                                RxBus.getDefault().publish(AvatarClickEvent(stickerUid))
                            }

                            // Clears the medal before the asynchronous request, so a reused row
                            // does not show another user's decoration while waiting.
                            avatarMedalView?.medalView?.setImageResource(0)
                            ServiceAxis.getService(IUserInfoService::class.java)?.getUserPrivilege(arrayOf(stickerUid)) {
                                // When the row has been rebound to different info in the meantime,
                                // the result is dropped.
                                if (itemView.tag !== info) return@getUserPrivilege
                                avatarMedalView?.loadDecoration(
                                        it[stickerUid]?.getAvatarDecoration()
                                )
                            }
                        }

                    }
        }

        //queried failed or no result for this sticker is still empty
        if (stickerResultUrlForBroadcast.isNullOrEmpty() && stickerResultTmp.isNullOrEmpty()) {
            // With neither URL present, both the image and the roulette text view are hidden.
            LogHelper.logWarning("MultiLiveTextHolder", "stickerResult and stickerResultUrlForBroadcast is null")
            stickerResult.visibility = View.GONE
            stickerResultVideo.visibility = View.GONE
        }

        //if from broadcast
        if (!stickerResultUrlForBroadcast.isNullOrEmpty()) {
            // The broadcast URL takes precedence whenever it is present, whether or not
            // stickerResult is also set.
            stickerResult.visibility = View.VISIBLE
            stickerResultVideo.visibility = View.GONE
            LogHelper.logWarning("MultiLiveTextHolder", "stickerResultUrlForBroadcast is $stickerResultUrlForBroadcast")
            GlideHelper.with(itemView)
                    .load(stickerResultUrlForBroadcast)
                    .applyDefaultOptions()
                    .into(stickerResult)
        } else if (!stickerResultTmp.isNullOrEmpty()) {
            stickerResult.visibility = View.VISIBLE
            stickerResultVideo.visibility = View.GONE
            LogHelper.logWarning("MultiLiveTextHolder", "stickerResultUrlForBroadcast is $stickerResultUrlForBroadcast")
            GlideHelper.with(itemView)
                    .load(stickerResultTmp)
                    .applyDefaultOptions()
                    .into(stickerResult)
        }


        // rouletteIcon; without an avatar view the rest of the binding is skipped
        rouletteIconUrl.takeIf { !it.isNullOrEmpty() }?.let {
            // The icon loads into the same avatar view after the avatar block, so when both keys
            // are present the icon is what remains shown. Its listener replaces the earlier one
            // but publishes the same uid.
            GlideHelper.with(itemView).load(it).applyDefaultOptions().placeholder(placeHolder).run {
                val avatarView = avatarMedalView?.avatarView ?: return
                into(avatarView)
                avatarMedalView?.setOnClickListener(UidClickListener(stickerUid))
            }
            LogHelper.logWarning("MultiLiveTextHolder", "rouletteIcon is not empty:$it")
        } ?: run {
            LogHelper.logWarning("MultiLiveTextHolder", "rouletteIcon is empty")
        }

        //rouletteResult
        rouletteResultUrl.takeIf { !it.isNullOrEmpty() }?.let {
            // Overrides the earlier steps: the nickname and sticker image are hidden even if they
            // were just shown, and the HTML is parsed into the text view.
            nickName.visibility = View.GONE
            stickerResult.visibility = View.GONE
            stickerResultVideo.visibility = View.VISIBLE
            stickerResultVideo.text = Html.fromHtml(it)
            LogHelper.logWarning("MultiLiveTextHolder", "rouletteResultUrl is not empty:$it")
        } ?: run {
            LogHelper.logWarning("MultiLiveTextHolder", "rouletteResultUrl is empty")
        }

        val specialTag = itemView.findViewById<TextView>(R.id.special_tag)
        // Host is checked before admin, so a uid that is both gets the host tag. When the context
        // is not an IMultiLiveRoomInfoMgr, both checks return false and the tag is hidden.
        when {
            isRoomHost(stickerUid) -> {
                specialTag?.let {
                    it.visibility = View.VISIBLE
                    it.text = context2.getString(R.string.tag_host)
                    it.setBackgroundResource(R.drawable.multi_host_tag_bg)
                }
            }
            isRoomAdmin(stickerUid) -> {
                specialTag?.let {
                    it.visibility = View.VISIBLE
                    it.text = context2.getString(R.string.tag_admin)
                    it.setBackgroundResource(R.drawable.multi_admin_tag_bg)
                }
            }
            else -> {
                specialTag?.let {
                    it.visibility = View.GONE
                }
            }
        }
    }

    private fun isRoomAdmin(uid: Long): Boolean {
        return (context2 as? IMultiLiveRoomInfoMgr)?.isAdmin(uid) ?: false
    }

    private fun isRoomHost(uid: Long): Boolean {
        return (context2 as? IMultiLiveRoomInfoMgr)?.isHost(uid) ?: false
    }

    /**
     * Affects only the view from the last bind; before any bind, avatarMedalView is null and
     * nothing happens.
     */
    fun clearAvatar() {
        avatarMedalView?.clearDecoration()
    }

}
