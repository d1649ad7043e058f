/*
 * Lets the user edit a multi-room announcement of up to 500 characters and save it through
 * MultiRoomAnnouncementViewModel, closing the host activity when done. onViewCreated reads the
 * announcement id and the current text from arguments. setupViews then fills the field, shows the
 * keyboard, wires the character counter, and enables the save button only while the text differs
 * from the original. The view model is created in onActivityCreated, and its save result shows a
 * success or failure toast and then finishes the activity. A network check blocks saving while
 * offline and also warns once at setup.
 */
package com.dorvarex.live2.ui

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import tv.athena.util.common.KeyboardUtils as ViewUtils
import com.dorvarex.callme.framework.platform.BaseImmersionFragment
import com.dorvarex.callme.framework.widget.CommonTitleView
import com.dorvarex.live2.R
import com.dorvarex.live2.viewmodel.MultiRoomAnnouncementViewModel
import com.gyf.immersionbar.ImmersionBar
import tv.athena.util.NetworkUtils
import tv.athena.util.ToastUtils
import tv.athena.util.common.SizeUtils

class EditMultiAnnouncementFragment : BaseImmersionFragment() {

    companion object {
        private const val KEY_ANNOUNCEMENT_SID = "keyAnnouncementSid"
        private const val KEY_ANNOUNCEMENT = "keyAnnouncement"
    }

    /**
     * These lazy lookups need the view to exist, so they are first read in setupViews after
     * onCreateView; the NONE mode assumes main-thread access.
     */
    private val title: CommonTitleView by lazy(LazyThreadSafetyMode.NONE) {
        view!!.findViewById<CommonTitleView>(R.id.title)
    }

    private val editTextView: EditText by lazy(LazyThreadSafetyMode.NONE) {
        view!!.findViewById<EditText>(R.id.page_edit_text_et)
    }

    private val completeImageView: ImageView by lazy(LazyThreadSafetyMode.NONE) {
        view!!.findViewById<ImageView>(R.id.edit_text_completed_iv)
    }

    private val textCountView: TextView by lazy(LazyThreadSafetyMode.NONE) {
        view!!.findViewById<TextView>(R.id.bottom_text_input_count)
    }

    private lateinit var viewModel: MultiRoomAnnouncementViewModel

    /**
     * Both fall back when arguments lack them, to id 0 and empty text; announcement is also the
     * baseline that the save button's enabled state is compared against.
     */
    private var announcementSid: Long = 0
    private var announcement: String = ""

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .init()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.commonresource_edit_text_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        announcementSid = arguments?.getLong(KEY_ANNOUNCEMENT_SID, 0) ?: 0
        announcement = arguments?.getString(KEY_ANNOUNCEMENT, "") ?: ""

        setupViews()
    }

    private fun setupViews() {
        bindAnnouncement(announcement)

        //edittext params
        editTextView.layoutParams = editTextView.layoutParams.apply {
            height = SizeUtils.toPixel(328f)
        }
        editTextView.setBackgroundResource(R.drawable.edit_announcement_text_view_bg)
        // The 500 length filter matches the denominator in updateTextCount, so the counter stops
        // at 500/500.
        editTextView.filters = arrayOf(InputFilter.LengthFilter(500))

        //title params
        title.setTitle(getString(R.string.edit_notice))
        title.setBackListener(object : CommonTitleView.BackListener {
            override fun onBackPress() {
                //手动隐藏软件盘
                hideKeyboard(activity)
                activity?.finish()
            }
        })

        //save button
        completeImageView.isEnabled = false
        completeImageView.setOnClickListener(View.OnClickListener {
            // checkNetwork returns true when offline, so a true result ends the save after its
            // toast.
            if (checkNetwork()) {
                return@OnClickListener
            }
            viewModel.saveAnnouncement(editTextView.text.toString(), announcementSid)
        })
        // Called only for its side effect: it warns at once if the page opens offline.
        checkNetwork()
    }

    /**
     * 检查网络是否可用，不可用时提示并返回 true
     */
    private fun checkNetwork(): Boolean {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(R.string.home_net_work_error_1)
            return true
        }
        return false
    }

    /**
     * 手动隐藏软件盘
     */
    fun hideKeyboard(context: FragmentActivity?): Boolean {
        val manager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        return manager.hideSoftInputFromWindow(context.window.decorView.windowToken, 0)
    }

    private fun bindAnnouncement(content: String) {
        val editText = editTextView
        editText.requestFocus()
        ViewUtils.showSoftInput(editText)
        editText.setText(content)
        // Moving the cursor to the end lets the user append to the existing text.
        if (editText.text != null && editText.text.isNotEmpty())
            editText.setSelection(editText.text.length)
        // The watcher is attached after setText, so loading the original text neither counts as a
        // change nor enables save. For example, with original "Hi", typing "Hi!" enables save and
        // deleting back to "Hi" disables it again.
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val text = s?.toString() ?: ""
                updateTextCount(text)
                completeImageView.isEnabled = text != announcement
            }
        })

        textCountView.visibility = View.VISIBLE
        updateTextCount(content)
    }

    private fun updateTextCount(s: String) {
        // Counts UTF-16 chars, so 12 characters show 12/500.
        textCountView.text = String.format("%s/500", s.length)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to this fragment, so the view model lives as long as the fragment does.
        viewModel = ViewModelProviders.of(this).get(MultiRoomAnnouncementViewModel::class.java)
        // Any result, success or not, finishes the activity after the toast, so a failed save
        // still closes the editor.
        viewModel.saveResultLiveData.observe(this, Observer<Boolean> { saveResult ->
            val text = if (saveResult == true) {
                //保存成功
                getString(R.string.billboard_content_saved_toast)
            } else {
                //保存失败
                getString(R.string.billboard_content_not_saved_toast)
            }
            ToastUtils.showToast(text)
            activity?.finish()
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
