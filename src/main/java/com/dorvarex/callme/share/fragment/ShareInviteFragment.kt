/*
 * Drives the invite-friends screen. On start it registers a clipboard listener, shows a loading
 * dialog and asks ShareViewModel for invite info; the LiveData result fills in the referral code,
 * counts and tip texts. Binding someone else's code goes through FillReferralCodeDialog to
 * bindInviteCode, and the returned code picks a toast. A code of 0 also triggers a fresh info
 * request. Sharing goes through InvitingFriendsDialog to WhatsApp, an SMS intent or the clipboard,
 * and clipboard copies are recognised afterwards by their ClipData label in the listener, which is
 * removed in onDestroyView.
 */
package com.dorvarex.callme.share.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.platform.BaseImmersionFragment
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.widget.CommonTitleView
import com.dorvarex.callme.share.R
import com.dorvarex.callme.share.bean.InviteInfoResult
import com.dorvarex.callme.share.viewmodel.ShareViewModel
import com.dorvarex.callme.share.widget.FillReferralCodeDialog
import com.dorvarex.callme.share.widget.InvitingFriendsDialog
import com.dorvarex.callme.statistic.IEventReporter
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.fragment_share_invite_friends.*
import tv.athena.core.axis.ServiceAxis
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.ShareFailResult
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.model.ShareMediaContent
import tv.athena.share.api.model.e

/**
 * 邀请
 */
class ShareInviteFragment : BaseImmersionFragment() {

    companion object {
        fun newInstance() = ShareInviteFragment()
    }

    /**
     * Assigned in initViewModel, which must run before initClipboard because initClipboard calls
     * requestInviteInfo on it.
     */
    private lateinit var mViewModel: ShareViewModel
    /**
     * Both stay null until initClipboard runs, so a copy tap before then does nothing; they are
     * kept so onDestroyView can unregister the same listener.
     */
    private var clipboardManager: ClipboardManager? = null
    private var clipListener: ClipboardManager.OnPrimaryClipChangedListener? = null

    /**
     * 充值目标描述
     */
    private var chargeTargetText: String? = null
    /**
     * 奖励金币数
     */
    private var bonusCoin: Long = 0
    /**
     * Taken from the last non-null invite info and passed to the fill-code dialog.
     */
    private var bindCode: String? = null

    /**
     * Lazy, so one dialog instance is reused across taps; its listener is replaced on every show.
     */
    private val mInviteDialog by lazy {
        InvitingFriendsDialog()
    }

    private val mFillCodeDialog by lazy {
        FillReferralCodeDialog()
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
            .statusBarColor(R.color.black_161325)
            .fitsSystemWindows(true).statusBarDarkFont(false).init()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_share_invite_friends, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initViews runs first so the placeholders and click handlers exist. initViewModel
        // registers the observers before initClipboard sends the first request, so that request's
        // result reaches them.
        initViews()
        initViewModel()
        initClipboard()
    }

    private fun initViewModel() {
        mViewModel = ViewModelProviders.of(this).get(ShareViewModel::class.java)

        // Every delivery, null included, closes the loading dialog shown in initClipboard; a null
        // result puts the screen into its empty state.
        mViewModel.inviteCodeLiveData.observe(this, Observer { result ->
            dismissLoadingDialog()
            bindInviteInfo(result)
        })

        mViewModel.bindCodeLiveData.observe(this, Observer {
            // it： 错误码
            dismissLoadingDialog()
            // A null code only closes the loading dialog and shows no toast.
            if (it == null) return@Observer
            // Maps the server code to a toast text. For example, 18 gives illegal_code, while an
            // unlisted code such as 7 is only logged and shows no toast.
            val toastMessage: String? = when (it) {
                -405 -> resources.getString(R.string.invite_code_busy)
                9 -> resources.getString(R.string.invite_code_limit)
                18 -> resources.getString(R.string.illegal_code)
                103 -> resources.getString(R.string.invite_code_registration_old)
                -1 -> resources.getString(R.string.account_is_old_to_code)
                // On success the invite info is fetched again so the counts and texts reflect the
                // new binding; no loading dialog is shown for this refetch.
                0 -> {
                    // 成功
                    mViewModel.requestInviteInfo()
                    resources.getString(R.string.bind_code_success)
                }
                else -> {
                    FrameworkLog.logWithoutThrowable("ShareInviteFragment", "bind invite code unknown error, code = $it")
                    null
                }
            }
            toastMessage?.let { message ->
                tv.athena.util.toast.ToastUtil.show(message)
            }
        })
    }

    private fun initViews() {
        // These are first-pass texts without format arguments; bindInviteInfo rewrites both with
        // the charge target and bonus once data arrives.
        tv_tip_step_two.text = Html.fromHtml(resources.getString(R.string.tip_invite_step_two))
        tv_tip_step_three.text = Html.fromHtml(resources.getString(R.string.tip_invite_step_three))
        commonTitleView.setBackListener(object : CommonTitleView.BackListener {
            override fun onBackPress() {
                // The fragment may already be detached, in which case the back press is ignored.
                val activity = activity ?: return
                activity.finish()
            }
        })

        tvBtn_invite.setOnClickListener {
            // click invite button, open the invite dialog
            ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("10438", "0001")
            showInviteDialog()
        }

        iv_have_referral_code.setOnClickListener {
            showFillCodeDialog()
        }

        iv_copy_referral_code.setOnClickListener {
            // Copies whatever the code TextView currently shows. The confirmation toast comes from
            // the clipboard listener, which matches the "referral code" label.
            val referralCode = tv_invite_referral_code.text
            clipboardManager?.setPrimaryClip(ClipData.newPlainText("referral code", referralCode))
        }
    }

    private fun initClipboard() {
        val clipboardManager = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Fires on every primary clip change, including ones made by other apps. Only the two
        // labels set by this fragment lead to any action, and a toast appears only while the
        // fragment is visible.
        val listener = ClipboardManager.OnPrimaryClipChangedListener {
            val primaryClipDescription = clipboardManager.primaryClipDescription
            if (primaryClipDescription != null) {
                when {
                    primaryClipDescription.label == "referral code" -> {
                        // 复制邀请码成功
                        if (isVisibleToUser()) {
                            val message = resources.getString(R.string.referral_code_copied)
                            tv.athena.util.toast.ToastUtil.show(message)
                        }
                    }
                    // The copylink event for share info is reported here, when the clip change is
                    // seen. This is in addition to the report sent from the invite dialog's click.
                    primaryClipDescription.label == "share info" -> {
                        // 复制分享内容
                        ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("10440", "0003", mapOf("sharemethods" to "copylink"))
                        if (isVisibleToUser()) {
                            val message = resources.getString(R.string.share_link_copied)
                            tv.athena.util.toast.ToastUtil.show(message)
                        }
                    }
                }
            }
        }
        clipboardManager.addPrimaryClipChangedListener(listener)
        clipListener = listener
        this@ShareInviteFragment.clipboardManager = clipboardManager
        // This loading dialog is closed by the inviteCodeLiveData observer.
        showLoadingDialog()
        mViewModel.requestInviteInfo()
    }

    private fun bindInviteInfo(result: InviteInfoResult?) {
        // Resets the counts to zero and disables the invite button. The cached bindCode,
        // chargeTargetText and bonusCoin keep their earlier values.
        if (result == null) {
            layout_referral_code.visibility = View.GONE
            tv_earn_coins.text = "0"
            tv_referral_count.text = "0"
            tvBtn_invite.isEnabled = false
            return
        }
        FrameworkLog.logError("ShareInviteFragment", "update invite info success,data=$result")

        layout_referral_code.visibility = View.VISIBLE
        tvBtn_invite.isEnabled = true
        tv_invite_referral_code.text = result.inviteCode
        tv_referral_count.text = result.successCount.toString()
        // Adds a plus sign in front of the gained coins, so 120 is shown as "+120".
        tv_earn_coins.text = "+${result.alreadyGainCoin}"

        bindCode = result.bindCode
        chargeTargetText = result.chargeTargetText
        bonusCoin = result.bonusCoin

        // Re-renders the step texts with the values just cached, for example a bonus of 50 being
        // passed as the string "50".
        tv_tip_step_two.text = Html.fromHtml(resources.getString(R.string.tip_invite_step_two, chargeTargetText))
        tv_tip_step_three.text = Html.fromHtml(resources.getString(R.string.tip_invite_step_three, bonusCoin.toString()))
        tv_earn_coins_tip.text = resources.getString(R.string.invite_friends_tip, bonusCoin.toString())
    }

    private fun showFillCodeDialog() {
        // The dialog opens only once a result has supplied a charge target, so a tap before the
        // first load does nothing.
        chargeTargetText?.let {
            mFillCodeDialog
                .setReferralCode(bindCode.toString())
                .setChargeTarget(it)
                .setEarnCoins(bonusCoin.toString())
                .setListener(object : FillReferralCodeDialog.OnConfirmClickListener {
                    override fun onClick(referralCode: String) {
                        // This loading dialog is closed by the bindCodeLiveData observer.
                        showLoadingDialog()
                        mViewModel.bindInviteCode(referralCode)
                    }

                })
                .show(this)
        }
    }

    private fun showInviteDialog() {
        // Type 1 shares to WhatsApp, 2 opens SMS and 3 copies the link; any other type is ignored.
        // The event is reported right after the share is started, whatever its outcome.
        mInviteDialog.setInviteListener(object : InvitingFriendsDialog.OnInviteTypeClickListener {
            override fun onClick(type: Int) {
                when (type) {
                    1 -> {
                        shareToWhatsapp()
                        ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("10439", "0001", mapOf("sharemethods" to "whatsapp"))
                    }
                    2 -> {
                        shareViaSms()
                        ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("10439", "0001", mapOf("sharemethods" to "sms"))
                    }
                    3 -> {
                        copyShareLink()
                        ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("10439", "0001", mapOf("sharemethods" to "copylink"))
                    }
                }
            }
        }).show(this)
    }

    private fun shareToWhatsapp() {
        // The two leading arguments are empty strings, and only the share text is passed, wrapped
        // in e.
        val shareContent = ShareMediaContent("", "", e(getShareText()))
        // The host activity must be an AeFragmentActivity for this cast to succeed.
        tv.athena.share.api.ShareApi.share(
            activity as AeFragmentActivity,
            ShareProduct.WHATSAPP,
            shareContent,
            object : IShareListener {
                override fun onShareFail(product: ShareProduct, fail: ShareFailResult) {
                    tv.athena.util.toast.ToastUtil.show(fail.message)
                }

                // The success event and the upload of the share way happen only in this callback,
                // not when the share is started.
                override fun onShareSuccess(product: ShareProduct) {
                    ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("10440", "0003", mapOf("sharemethods" to "whatsapp"))
                    mViewModel.uploadShareWay("Whatsapp")
                }
            }
        )
    }

    private fun shareViaSms() {
        // "smsto:" with no number lets the user pick the recipient. The body goes in the
        // "sms_body" extra, and request code 1 is matched in onActivityResult.
        val uri = Uri.parse("smsto:")
        val intent = Intent(Intent.ACTION_SENDTO, uri)
        intent.putExtra("sms_body", getShareText())
        startActivityForResult(intent, 1)
    }

    private fun copyShareLink() {
        clipboardManager?.setPrimaryClip(ClipData.newPlainText("share info", getShareText()))
    }

    private fun getShareText(): String {
        // Chooses the link by BasicConfig flags. One branch builds a store link from the running
        // app's package name, and the others use fixed links.
        val shareUrl = if (BasicConfig.isPandoraPackage) {
            "http://www.invite-page.example/"
        } else {
            if (BasicConfig.isLoggingEnabled()) {
                "https://play.google.com/store/apps/details?id=${BasicConfig.getAppContext().packageName}"
            } else {
                "https://play.google.com/store/apps/details?id=com.example.app"
            }
        }
        // Formats the message from the code TextView, so before invite info arrives it uses
        // whatever that view holds.
        return resources.getString(
            R.string.invite_information,
            tv_invite_referral_code.text,
            shareUrl
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 1 is handled, and resultCode and data are not read. Returning from the
        // SMS screen is what triggers the upload and the event.
        if (requestCode == 1) {
            mViewModel.uploadShareWay("SMS")
            ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("10440", "0003", mapOf("sharemethods" to "sms"))
        }
    }

    override fun onDestroyView() {
        // Unregisters the listener added in initClipboard so it stops reacting to clipboard
        // changes once the view is gone; super is called afterwards.
        clipListener?.let { clipboardManager?.removePrimaryClipChangedListener(it) }
        clipListener = null
        super.onDestroyView()
    }
}
