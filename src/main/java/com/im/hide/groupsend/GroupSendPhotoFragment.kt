/*
 * Lets the user pick an image or video from an album screen, pair it with one of up to three
 * gifts, and send it either to one recipient or as a batch send limited by a remaining-times
 * counter. onViewCreated reads the arguments, fills the gift slots and routes clicks to onClick; a
 * picked item comes back through onActivityResult, which stores its local path and media type and
 * enables the send button. onClick routes by sendType and hasTo to the photo senders or to
 * prepareAndSendVideo, which first obtains a cover image. beginSending and endSending toggle
 * isSending and the button's progress state around each request, and each success callback
 * finishes the hosting activity.
 */
package com.im.hide.groupsend

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.selnovel.live.gift.IGiftService
import com.github.razir.progressbutton.bindProgressButton
import com.dorvarex.callme.commonresource.event.StringPayloadEvent
import com.dorvarex.callme.commonresource.widget.LoadingButton
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.personal.api.IPersonalPageService
import com.im.api.IIM
import com.im.api.callback.IMsgBatchSendCallback
import com.im.hide.R
import com.im.hide.event.UpdateBatchRemainSendTimes
import com.im.hide.groupsend.widget.GroupSendChooseGiftItemView
import com.im.hide.utils.FileResolver
import com.im.hide.utils.MediaUtils
import com.im.hide.utils.VideoThumbUtils
import com.dralavio.ypermission.PermissionManager
import com.yy.mobile.framework.revenuesdk.gift.IGiftRequestCallback
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.LoadAllGiftResult
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.Callable
import tv.athena.core.axis.ServiceAxis
import tv.athena.core.sly.ComponentRegistry
import tv.athena.util.common.SizeUtils
import tv.athena.util.ToastUtils.ToastUtil

class GroupSendPhotoFragment : Fragment(), View.OnClickListener {

    //要发送给的人的id
    private var to : Long? = null
    /**
     * The gift whose propsId goes with every send; it starts as the first loaded gift and changes
     * when a slot is tapped, and while it is null the senders do not send.
     */
    private var selectGift: GiftInfo? = null
    /**
     * Local path of the picked item, which may be a video as well as a photo; it stays null until
     * a successful pick result arrives.
     */
    private var photoPath: String? = null
    //是否正在发送
    private var isSending = false
    /**
     * Replaced from the arguments in onViewCreated, so this default only holds when there are no
     * arguments; batch sends lower it by one on success and derive alreadyTimes from it.
     */
    private var batchRemainTimes = 3L//默认剩余发送次数为3
    /**
     * Set from the picker's "type" extra; 1 goes to the photo senders, and any other value goes to
     * prepareAndSendVideo.
     */
    private var sendType = 1
    /**
     * Holds the background cover-resolving subscription so onDestroyView can cancel it.
     */
    private var coverDisposable: Disposable? = null

    companion object {
        /**
         * The recipient is stored only when non-null; a missing key reads back as 0 from
         * Bundle.getLong, so hasTo() is false and the fragment works as a batch sender.
         */
        fun newInstance(remainTimes : Long, to : Long?): GroupSendPhotoFragment {
            val fragment = GroupSendPhotoFragment()
            val bundle = Bundle()
            if (to != null) {
                bundle.putLong("args_to_personal", to)
            }
            bundle.putLong("args_remain_times", remainTimes)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_group_send_photo, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.apply {
            // Bundle.getLong yields 0 for an absent key, so no recipient means to becomes 0 rather
            // than null.
            to = getLong("args_to_personal")
            batchRemainTimes = getLong("args_remain_times")
        }

        // Stays disabled until onActivityResult receives a picked item.
        requireView()
            .findViewById<LoadingButton>(R.id.send_tv)
            ?.isEnabled = false

        requireView()
            .findViewById<LoadingButton>(R.id.send_tv)
            .apply {
                // Binds the button to this fragment's lifecycle for the progress display that
                // beginSending and endSending switch on and off.
                this@GroupSendPhotoFragment.bindProgressButton(this)
            }

        //非单独发送时设置发送按钮中的剩余次数  单独发就不用
        if (!hasTo()) {
            // The label format takes the remaining count, e.g. 3 is shown when the fragment was
            // created with remainTimes 3.
            requireView()
                .findViewById<LoadingButton>(R.id.send_tv)
                ?.text = String.format(getString(R.string.str_group_send_panel_send), batchRemainTimes)
        }

        // Loads gifts asynchronously; the callback looks views up through view?. because the view
        // may already be gone. Entries past the third are ignored, and an empty list leaves
        // selectGift null.
        ServiceAxis.get(IGiftService::class.java)?.loadAllGiftIm(object : IGiftRequestCallback<LoadAllGiftResult> {
            override fun onSuccess(result: LoadAllGiftResult?) {
                val list = result?.giftList
                if (list != null) {
                    if (list.size > 0) {
                        LogHelper.logError("GroupSendPhotoFragment", list[0].desc.toString())
                        // The first gift is preselected so a send can go out without tapping a
                        // slot.
                        selectGift = list[0]
                        this@GroupSendPhotoFragment.view?.findViewById<GroupSendChooseGiftItemView>(R.id.gift_item1)?.giftInfo = list[0]
                        this@GroupSendPhotoFragment.view?.findViewById<GroupSendChooseGiftItemView>(R.id.gift_item1)?.setItemSelected(true)
                    }
                    if (list.size > 1) {
                        LogHelper.logError("GroupSendPhotoFragment", list[1].desc.toString())
                        this@GroupSendPhotoFragment.view?.findViewById<GroupSendChooseGiftItemView>(R.id.gift_item2)?.giftInfo = list[1]
                        this@GroupSendPhotoFragment.view?.findViewById<GroupSendChooseGiftItemView>(R.id.gift_item2)?.setItemSelected(false)
                    }
                    if (list.size > 2) {
                        LogHelper.logError("GroupSendPhotoFragment", list[2].desc.toString())
                        this@GroupSendPhotoFragment.view?.findViewById<GroupSendChooseGiftItemView>(R.id.gift_item3)?.giftInfo = list[2]
                        this@GroupSendPhotoFragment.view?.findViewById<GroupSendChooseGiftItemView>(R.id.gift_item3)?.setItemSelected(false)
                    }
                }
            }

            override fun onFail(code: Int, msg: String?) {
                // On failure the slots stay empty and selectGift stays null, so the send methods
                // do nothing.
                LogHelper.logError("GroupSendPhotoFragment", "loadAllGiftIm fail,code:$code,failReason:$msg")
            }
        })

        // Tapping the preview image reopens the picker, which is how a picked item gets replaced.
        requireView().findViewById<ImageView>(R.id.choose_album_add)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.close_send_photo_panel)?.setOnClickListener(this)
        requireView().findViewById<GroupSendChooseGiftItemView>(R.id.gift_item1)?.setOnClickListener(this)
        requireView().findViewById<GroupSendChooseGiftItemView>(R.id.gift_item2)?.setOnClickListener(this)
        requireView().findViewById<GroupSendChooseGiftItemView>(R.id.gift_item3)?.setOnClickListener(this)
        requireView().findViewById<LoadingButton>(R.id.send_tv)?.setOnClickListener(this)

    }

    /** 是否有指定的发送对象*/
    private fun hasTo(): Boolean {
        // Both a null id and an id of 0 or less count as no recipient.
        return (to ?: 0L) > 0
    }

    /**发送动画下展示  点击事件此时应失效*/
    private fun beginSending() {
        // isSending blocks repeat sends in batchSendPhoto, singleSendPhoto and prepareAndSendVideo
        // until endSending clears it.
        isSending = true
        //其他的控件  如果有需要  也设置
        view?.findViewById<LoadingButton>(R.id.send_tv)?.run {
            showProgress()
        }
    }

    /**发送结束后取消动画展示  恢复数据  */
    private fun endSending(sendText : String) {
        // sendText restores the label: batch senders pass the formatted remaining count, single
        // senders a fixed label.
        isSending = false
        view?.findViewById<LoadingButton>(R.id.send_tv)?.run {
            hideProgress(sendText)
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.send_tv -> {
                // Only type 1 uses the photo senders; any other picked type, including a missing
                // one mapped elsewhere, goes through cover preparation.
                if (sendType == 1) {
                    if (hasTo()) {
                        singleSendPhoto()
                    } else {
                        batchSendPhoto()
                    }
                } else {
                    // prepareAndSendVideo also accepts images, and then resolves a cover for them
                    // the same way.
                    prepareAndSendVideo(photoPath)
                }
            }

            R.id.choose_album_add -> {
                pickPhoto()
            }

            R.id.gift_item1 -> {
                // The slots act as a single choice: one is marked selected and selectGift takes
                // its giftInfo, which is null if that slot was never filled.
                view?.findViewById<GroupSendChooseGiftItemView>(R.id.gift_item1)?.setItemSelected(true)
                view?.findViewById<GroupSendChooseGiftItemView>(R.id.gift_item2)?.setItemSelected(false)
                view?.findViewById<GroupSendChooseGiftItemView>(R.id.gift_item3)?.setItemSelected(false)
                selectGift = view?.findViewById<GroupSendChooseGiftItemView>(R.id.gift_item1)?.giftInfo
            }

            R.id.gift_item2 -> {
                view?.findViewById<GroupSendChooseGiftItemView>(R.id.gift_item1)?.setItemSelected(false)
                view?.findViewById<GroupSendChooseGiftItemView>(R.id.gift_item2)?.setItemSelected(true)
                view?.findViewById<GroupSendChooseGiftItemView>(R.id.gift_item3)?.setItemSelected(false)
                selectGift = view?.findViewById<GroupSendChooseGiftItemView>(R.id.gift_item2)?.giftInfo

            }

            R.id.gift_item3 -> {
                view?.findViewById<GroupSendChooseGiftItemView>(R.id.gift_item1)?.setItemSelected(false)
                view?.findViewById<GroupSendChooseGiftItemView>(R.id.gift_item2)?.setItemSelected(false)
                view?.findViewById<GroupSendChooseGiftItemView>(R.id.gift_item3)?.setItemSelected(true)
                selectGift = view?.findViewById<GroupSendChooseGiftItemView>(R.id.gift_item3)?.giftInfo
            }

            R.id.close_send_photo_panel -> {
                // Closing is delegated to the activity's back handling.
                activity?.onBackPressed()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick leaves the earlier choice and button state unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                val path = data?.getStringExtra("url")
                // Null data or a missing "type" extra both give 1, the photo path.
                sendType = data?.getIntExtra("type", 1) ?:1
                // A null "url" leaves photoPath null; the button is still enabled, but the photo
                // senders then return without sending.
                photoPath = path?.let {MediaUtils.toLocalPath(it)}
                //显示那张图片
                GlideUtils.loadRoundedWithProgress(
                    view?.findViewById<ImageView>(R.id.choose_album_add),
                    photoPath, 0, SizeUtils.dp2px(6f), 0
                )

                //允许点击
                view?.findViewById<ImageView>(R.id.replace_photo_iv)?.visibility = View.VISIBLE
                // Sending becomes possible only from this point.
                view?.findViewById<LoadingButton>(R.id.send_tv)?.isEnabled = true
            }
        }
    }


    /**
     * 选择照片
     * */
    private fun pickPhoto() {
        // Storage access is requested before the album screen opens; only the granted case is
        // handled here.
        val permissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        PermissionManager.requestPermission(
            this, permissions,
            object : PermissionManager.PermissionCallback() {
                override fun onPermissionGranted() {
                    // Request code 100 must match the check in onActivityResult, or the picked
                    // item is ignored.
                    ServiceAxis.get<IPersonalPageService>(IPersonalPageService::class.java)
                        ?.toSelectAlbumsActivity(
                            this@GroupSendPhotoFragment,
                            100
                        )
                }
            })
    }

    /**
     * 照片批量发送
     * */
    private fun batchSendPhoto() {
        // All four conditions must hold; a click while sending or with a missing gift or path is
        // silently ignored, and only an exhausted count shows a toast.
        if (selectGift != null && photoPath != null && batchRemainTimes > 0 && !isSending) {
            beginSending()
            // The sent count is derived from the remaining one: 3 remaining gives 1, 1 remaining
            // gives 3.
            val alreadyTimes = 4 - batchRemainTimes.toInt()
            ServiceAxis.get(IIM::class.java)
                ?.batchSendPrivatePhoto(
                    photoPath!!, selectGift!!.propsId!!,
                    object : IMsgBatchSendCallback {
                        override fun sendFail(code: Int, errorMsg: String?) {
                            // The result may arrive after the screen has gone; returning early
                            // leaves the button and counter untouched.
                            val activity = activity ?: return
                            if (activity.isDestroyed) return
                            when (code) {
                                //返回码17时不提示
                                17 -> {

                                }
                                else -> {
                                    LogHelper.logWarning(
                                        "GroupSendPhotoFragment",
                                        getString(R.string.str_send_fail) + ":" + errorMsg
                                    )
                                    ToastUtil.show(getString(R.string.str_send_fail) + ":" + errorMsg)
                                }
                            }
                            // A failure does not use up a send, so the label shows the unchanged
                            // count.
                            endSending(String.format(getString(R.string.str_group_send_panel_send), batchRemainTimes))
                        }

                        override fun sendSuccess() {
                            val activity = activity ?: return
                            if (activity.isDestroyed) return
                            LogHelper.logWarning("GroupSendPhotoFragment", "sendSuccess")
                            ToastUtil.show(getString(R.string.str_send_success))
                            //发送结束后  更新按钮数据
                            if (batchRemainTimes > 0) batchRemainTimes -= 1//'群发'次数减1
                            // The decremented count is shown, e.g. 3 becomes 2 before the activity
                            // finishes.
                            endSending(String.format(getString(R.string.str_group_send_panel_send), batchRemainTimes))

                            //发送成功后，同步更新剩余群发次数
                            ComponentRegistry.publishEvent(UpdateBatchRemainSendTimes(2,batchRemainTimes))
                            RxBus.getDefault().publish(
                                StringPayloadEvent("message")
                            )
                            // The screen closes after any successful send.
                            this@GroupSendPhotoFragment.activity?.finish()
                        }
                    },
                    alreadyTimes)

        } else if (batchRemainTimes <= 0L) {
            // Reached only when the count is exhausted, since the other failed conditions fall
            // into the first branch only partly.
            ToastUtil.show(getString(R.string.str_group_send_limited_today))
        }
    }

    /**
     * 照片单独发送
     * */
    private fun singleSendPhoto() {
        if (selectGift != null && photoPath != null) {
            // onClick calls this only when hasTo() is true, so to is non-null and positive here.
            if (to!! > 0L && !isSending) {
                beginSending()

                ServiceAxis.get(IIM::class.java)
                    ?.singleSendPrivatePhoto(
                        photoPath!!, selectGift!!.propsId!!, object : IMsgBatchSendCallback {

                    override fun sendFail(code: Int, errorMsg: String?) {
                        val activity = activity ?: return
                        if (activity.isDestroyed) return
                        when (code) {
                            //返回码17时不提示
                            17 -> {

                            }
                            else -> {
                                LogHelper.logWarning(
                                    "GroupSendPhotoFragment",
                                    getString(R.string.str_send_fail) + ":" + errorMsg
                                )
                                ToastUtil.show(getString(R.string.str_send_fail) + ":" + errorMsg)
                            }
                        }
                        // Single sends use a fixed label with no count.
                        endSending(getString(R.string.str_signal_send_panel_send))
                    }

                    override fun sendSuccess() {
                        val activity = activity ?: return
                        if (activity.isDestroyed) return
                        LogHelper.logWarning("GroupSendPhotoFragment", "sendSuccess")
                        ToastUtil.show(getString(R.string.str_send_success))

                        //发送结束后  更新按钮数据
                        endSending(getString(R.string.str_signal_send_panel_send))

                        this@GroupSendPhotoFragment.activity?.finish()
                    }
                }, to!!)
            }
        }
    }

    /**
     * 视频批量发送
     * */
    private fun batchSendVideo(path:String?,cover:String?) {
        // There is no isSending check because prepareAndSendVideo already called beginSending
        // before reaching here.
        if (selectGift != null && path != null && cover != null && batchRemainTimes > 0) {
            // Same derivation as for photos: 2 remaining gives 2 already sent.
            val alreadyTimes = 4 - batchRemainTimes.toInt()
            ServiceAxis.get(IIM::class.java)
                ?.batchSendPrivateVideo(
                    path, cover, selectGift!!.propsId!!,
                    object : IMsgBatchSendCallback {
                        override fun sendFail(code: Int, errorMsg: String?) {
                            val activity = activity ?: return
                            if (activity.isDestroyed) return
                            when (code) {
                                //返回码17时不提示
                                17 -> {

                                }
                                else -> {
                                    LogHelper.logWarning(
                                        "GroupSendPhotoFragment",
                                        getString(R.string.str_send_fail) + ":" + errorMsg
                                    )
                                    ToastUtil.show(getString(R.string.str_send_fail) + ":" + errorMsg)
                                }
                            }
                            endSending( String.format(getString(R.string.str_group_send_panel_send), batchRemainTimes))
                        }

                        override fun sendSuccess() {
                            val activity = activity ?: return
                            if (activity.isDestroyed) return
                            LogHelper.logWarning("GroupSendPhotoFragment", "sendSuccess")
                            ToastUtil.show(getString(R.string.str_send_success))
                            //发送结束后  更新按钮数据
                            if (batchRemainTimes > 0) batchRemainTimes -= 1//'群发'次数减1
                            endSending( String.format(getString(R.string.str_group_send_panel_send), batchRemainTimes))
                            ComponentRegistry.publishEvent(UpdateBatchRemainSendTimes(2,batchRemainTimes))
                            RxBus.getDefault().publish(
                                StringPayloadEvent("message")
                            )
                            this@GroupSendPhotoFragment.activity?.finish()
                        }
                    },alreadyTimes)

        } else {
            if (batchRemainTimes <= 0L) ToastUtil.show(getString(R.string.str_group_send_limited_today))
            // beginSending already ran in prepareAndSendVideo, so the button must be restored even
            // though nothing was sent.
            endSending(String.format(getString(R.string.str_group_send_panel_send), batchRemainTimes))
        }
    }

    /**
     * 视频单独发送
     * */
    private fun singleSendVideo(path:String?,cover:String?) {
        if (selectGift != null && path != null && cover != null) {
            // Reached only when hasTo() is true, so to is non-null.
            if (to!! > 0L) {
                ServiceAxis.get(IIM::class.java)
                    ?.singleSendPrivateVideo(
                        path, cover, selectGift!!.propsId!!,
                        object : IMsgBatchSendCallback {
                            override fun sendFail(code: Int, errorMsg: String?) {
                                val activity = activity ?: return
                                if (activity.isDestroyed) return
                                when (code) {
                                    //返回码17时不提示
                                    17 -> {
                                    }
                                    else -> {
                                        LogHelper.logWarning(
                                            "GroupSendPhotoFragment",
                                            getString(R.string.str_send_fail) + ":" + errorMsg
                                        )
                                        ToastUtil.show(getString(R.string.str_send_fail) + ":" + errorMsg)
                                    }
                                }
                                endSending(getString(R.string.str_signal_send_panel_send))
                            }

                            override fun sendSuccess() {
                                val activity = activity ?: return
                                if (activity.isDestroyed) return
                                LogHelper.logWarning("GroupSendPhotoFragment", "sendSuccess")
                                ToastUtil.show(getString(R.string.str_send_success))
                                //发送结束后  更新按钮数据
                                endSending(getString(R.string.str_signal_send_panel_send))
                                this@GroupSendPhotoFragment.activity?.finish()
                            }
                        }, to!!)
            }
        } else {
            // Restores the button started by prepareAndSendVideo when the gift, path or cover is
            // missing.
            endSending(getString(R.string.str_signal_send_panel_send))
        }
    }

    /**
     * 准备发送视频资源
     * */
    @SuppressLint("CheckResult")
    private fun prepareAndSendVideo(path: String?) {
        // Paths that are neither video nor image are ignored; beginSending runs before the async
        // thumbnail lookup so further clicks are blocked.
        if (!isSending && (MediaUtils.isVideo(path) || MediaUtils.isImage(path))) {
            beginSending()
            // The thumbnail listener decides the cover; only if it gives no existing file is a
            // fallback resolved in the background.
            VideoThumbUtils.getVideoThumb(path, object : VideoThumbUtils.VideoThumbListener {
                override fun onVideoThumb(first_frame_image: String?) {
                    var cover = first_frame_image
                    // A thumbnail that exists on disk is used as the cover at once, without the
                    // background step.
                    if ((!TextUtils.isEmpty(cover) && File(cover!!).exists())) {
                        if (!TextUtils.isEmpty(cover) && File(cover).exists()) {
                            if (hasTo()) singleSendVideo(path, cover) else batchSendVideo(path, cover)
                        }
                        return
                    }
                    // Fallback resolution runs on the io scheduler and its result is handled on
                    // the main thread, where views are updated.
                    coverDisposable = Observable.fromCallable(object : Callable<String> {
                        override fun call(): String {
                            var ret = ""
                            try {
                                // FileResolver may give nothing usable, in which case the media
                                // path itself serves as the cover.
                                cover = FileResolver.resolve(requireContext(), path!!)
                                if (TextUtils.isEmpty(cover) || !File(cover!!).exists()) {
                                    cover = path
                                }
                                // An empty ret makes accept() restore the button without sending,
                                // and a failure reaches the error consumer.
                                ret = cover ?: ""
                            } catch (e: Exception) {
                                // The exception is logged and rethrown so the error consumer below
                                // restores the button.
                                LogHelper.logInfo("GroupSendPhotoFragment", "e.msg:${e.message}")
                                throw e
                            }
                            return ret
                        }
                    })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Consumer<String> {
                            override fun accept(cover: String) {
                                // A cover that is empty or missing on disk restores the label for
                                // the current mode without sending.
                                if (TextUtils.isEmpty(cover) || !File(cover).exists()) {
                                    endSending(if (hasTo()) getString(R.string.str_signal_send_panel_send) else String.format(getString(R.string.str_group_send_panel_send), batchRemainTimes))
                                    return
                                }
                                // Routes to the single or batch video sender the same way onClick
                                // routes photos.
                                if (hasTo()) singleSendVideo(path, cover) else batchSendVideo(path, cover)
                            }
                        }, object : Consumer<Throwable> {
                            override fun accept(e: Throwable) {
                                LogHelper.logInfo("GroupSendPhotoFragment", "e.msg:${e.message}")
                                // Any error in resolving ends the progress state so the button can
                                // be used again.
                                endSending(getString(R.string.str_signal_send_panel_send))
                            }
                        });

                }
            })

        }

    }

    override fun onDestroyView() {
        // Disposing stops a cover resolution that is still running; isSending is reset only in
        // that case.
        coverDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
                isSending = false
            }
        }
        super.onDestroyView()
    }

}
