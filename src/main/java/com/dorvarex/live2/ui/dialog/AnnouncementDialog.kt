/*
 * Shows a centered, dimmed announcement popup whose text is picked by device language, with a
 * translation for viewers and an edit entry for admins. show stores the Notices as JSON in the
 * arguments. bindAnnouncement parses it back, takes the device-language entry or else the English
 * one, and sets up the single button. For non-admins, translateAnnouncement fetches a translation
 * asynchronously and reveals it below the original. For admins, the button closes the dialog and
 * opens EditMultiAnnouncementFragment with the chosen text and sid.
 */
package com.dorvarex.live2.ui.dialog

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.dorvarex.callme.commonbusiness.trans.TranslateAPI
import com.dorvarex.callme.commonbusiness.trans.TranslateLanguage
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.platform.BaseDialogFragment
import com.dorvarex.callme.framework.platform.WrapFragmentActivity
import com.dorvarex.live2.ResourceIds
import com.dorvarex.live2.bean.Notices
import com.dorvarex.live2.ui.EditMultiAnnouncementFragment
import com.dorvarex.live2.utils.asMap
import com.dorvarex.live2.utils.toJson
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Locale

class AnnouncementDialog: BaseDialogFragment() {

    companion object {

        fun show(fragmentManager: FragmentManager, announcement: Notices, sid: Long, isAdmin: Boolean) {
            val dialog = AnnouncementDialog()
            val bundle = Bundle()
            // If toJson yields null, show returns here and nothing is displayed.
            bundle.putString("keyAnnouncement", announcement.toJson() ?: return)
            bundle.putLong("keyAnnouncementSid", sid)
            bundle.putBoolean("key_is_admin", isAdmin)
            dialog.arguments = bundle
            dialog.show(fragmentManager, "AnnouncementDialog")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts frameless and full-screen; setupWindow then narrows the window to its final size.
        setStyle(DialogFragment.STYLE_NO_FRAME, ResourceIds.style.commonresource_DialogFullScreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(ResourceIds.layout.announcement_dialog_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupWindow()
        bindAnnouncement()
    }

    private fun setupWindow() {
        // Touching outside closes the dialog. Below, the width is fixed at 300dp, the height
        // follows the content, and a 0.79 dim darkens whatever lies behind.
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.window?.let {
            it.setBackgroundDrawableResource(android.R.color.transparent)
            val attr = it.attributes
            attr.width = dpToPx(300f)
            attr.height = WindowManager.LayoutParams.WRAP_CONTENT
            attr.gravity = Gravity.CENTER
            it.attributes = attr
            it.setWindowAnimations(ResourceIds.style.DialogAnimation)
            it.setDimAmount(0.79f)
        }
    }

    private fun bindAnnouncement() {
        // Without arguments the dialog falls back to non-admin mode and sid 0.
        val isAdmin = arguments?.getBoolean("key_is_admin") ?: false
        val sid = arguments?.getLong("keyAnnouncementSid") ?: 0L
        val announcementJson = arguments?.getString("keyAnnouncement")
        // A null string, an empty string and JSON that Gson cannot parse all yield null. Parse
        // errors are logged rather than thrown.
        val announcement = try {
            if (announcementJson != null && announcementJson.isNotEmpty()) {
                Gson().fromJson(announcementJson, Notices::class.java)
            } else {
                null
            }
        } catch (e: Throwable) {
            FrameworkLog.e("ObjectConvertUtils", "fromJson occur error: " + Log.getStackTraceString(e))
            null
        }
        val content = announcement?.asMap()
        // With no parsable announcement there is nothing to show, so the dialog closes
        // immediately.
        if (content == null) {
            dismiss()
            return
        }

        // prefer the device language, fall back to English
        val availableContent = content[Locale.getDefault().language] ?: content["en"]
        // For example, with the device language "fr" and no "fr" key, the "en" entry is used. If
        // neither key exists, or the chosen entry is empty, the no_content placeholder replaces
        // the content view.
        if (availableContent == null || availableContent == "") {
            FrameworkLog.e("AnnouncementDialog", "no available announcement! dismiss.")
            requireView().findViewById<TextView>(ResourceIds.id.no_content).visibility = View.VISIBLE
            requireView().findViewById<TextView>(ResourceIds.id.announcement_content).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(ResourceIds.id.announcement_content).visibility = View.VISIBLE
        }
        requireView().findViewById<TextView>(ResourceIds.id.announcement_content).text = availableContent.toString()
        // Only non-admins get a translation, and the button label differs by role: ok for
        // non-admins, edit for admins.
        if (!isAdmin) {
            availableContent.let {
                if (it != null && it != "") {
                    // A translation is requested only for non-empty text.
                    translateAnnouncement(it.toString())
                }
            }
            requireView().findViewById<TextView>(ResourceIds.id.announcement_ok_button).text = getString(ResourceIds.string.multi_live_announcement_dialog_ok)
        } else {
            requireView().findViewById<TextView>(ResourceIds.id.announcement_ok_button).text = getString(ResourceIds.string.multi_live_announcement_dialog_edit)
        }
        requireView().findViewById<TextView>(ResourceIds.id.announcement_ok_button).setOnClickListener {
            // Both branches dismiss. The admin branch then opens the editor, and skips it if the
            // fragment no longer has a context.
            if (!isAdmin) {
                dismiss()
            } else {
                dismiss()
                val ctx = context ?: return@setOnClickListener
                WrapFragmentActivity.startFragment(ctx, EditMultiAnnouncementFragment::class.java.name, Bundle().apply {
                    // Uses the same argument keys this dialog reads, so the editor receives the
                    // text in the chosen language and the sid.
                    putString("keyAnnouncement", availableContent?.toString() ?: "")
                    putLong("keyAnnouncementSid", sid)
                })
            }
        }
    }

    /**
     * Translates from TranslateLanguage.getDefaultLanguage() into the device language, with the
     * result handled on the main thread. The result is applied only while the dialog is showing,
     * when it differs from the source and is non-empty; it then reveals the translation view and
     * the divider. Failures are only logged.
     */
    private fun translateAnnouncement(content: String) {
        val translate = TranslateAPI()
        val disposable = translate.translate(TranslateLanguage.getDefaultLanguage(), Locale.getDefault().language, content)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ str: String ->
                if (isDialogShowing() && content != str) {
                    if (!TextUtils.isEmpty(str)) {
                        requireView().findViewById<TextView>(ResourceIds.id.announcement_content_translation).text = str
                        requireView().findViewById<TextView>(ResourceIds.id.announcement_content_translation).visibility = View.VISIBLE
                        requireView().findViewById<ImageView>(ResourceIds.id.announcement_divider).visibility = View.VISIBLE
                    }
                }
            }, { e: Throwable ->
                FrameworkLog.e("AnnouncementDialog", "translate failed: " + Log.getStackTraceString(e))
            })
        // Registered with the base class through addDisposable.
        addDisposable(disposable)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
