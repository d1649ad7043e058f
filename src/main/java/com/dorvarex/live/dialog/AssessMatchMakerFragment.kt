/*
 * Shows an in-place rating panel for the host described by a UserInfo, where the user picks
 * satisfied or not satisfied. show adds the fragment to a container. onViewCreated then binds
 * views, wires listeners and starts the view model, which loads dissatisfaction labels into
 * rvLabels and reports commit results back. A satisfied tap commits at once, while a not-satisfied
 * submit needs both a label and a typed reason. Every close path ends in closeCallback, sometimes
 * after an app-rating dialog.
 */
package com.dorvarex.live.dialog

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.framework.widget.LabelsView
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.live.R
import com.dorvarex.live.bean.ProblemBean
import com.dorvarex.live.utils.AppRateUtil
import com.dorvarex.live.viewmodel.AssessMatchMakerViewModel
import tv.athena.core.axis.ServiceAxis
import tv.athena.util.toast.ToastUtil
import tv.athena.util.common.KeyboardUtils

/**
 * @Description : 评价主持弹窗.
 *
 */
class AssessMatchMakerFragment : BaseFragment() {

    private var viewModel: AssessMatchMakerViewModel? = null
    /**
     * Set only by createFragment and not kept in arguments, so a fragment the system recreates
     * starts with null here (and assessId 0) and closes itself from bindViews.
     */
    private var userInfo: UserInfo? = null
    private var assessId: Long = 0L
    // show sets the caller's callback; a fragment the system recreates has none, so closing just
    // removes it.
    private var closeCallback: (() -> Unit)? = { parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss() }


    private lateinit var editReason: EditText
    private lateinit var mmAvatar: ImageView
    private lateinit var ivClose: View
    private lateinit var tvNotSatisfied: View
    private lateinit var tvSatisfied: View
    private lateinit var notSatisfiedGroup: View
    private lateinit var btSubmit: View
    private lateinit var rvLabels: LabelsView

    /**
     * True only when a label is selected and the reason text is non-empty; refreshSubmitState
     * recomputes it on every text or label change.
     */
    private var submitEnabled: Boolean = false

    companion object {

        /**
         * Public to read but fixed here; it is sent as the status of a satisfied vote and compared
         * with the view model's evaluationType to decide whether to offer app rating.
         */
        var expectedStatus = 1
            private set
        /**
         * Always 0; submitAssess passes it as the third argument of commitEvaluation.
         */
        private val sourceType = 0

        fun show(fragmentManager: FragmentManager, id: Int, info: UserInfo?, assessId: Long, closeCallback: () -> Unit) {

            // Removes an instance already added under the same tag, so repeated calls replace the
            // panel instead of stacking a second one.
            val assessFragment = fragmentManager.findFragmentByTag("AssessMatchMakerFragment")
            if (assessFragment != null && assessFragment.isAdded) {
                fragmentManager.beginTransaction()
                    .remove(assessFragment)
                    .commitAllowingStateLoss()
            }

            val assessMatchMakerFragment = createFragment(info, assessId, closeCallback)
            fragmentManager.beginTransaction()
                .setCustomAnimations(
                    R.anim.dialog_fragment_enter,
                    R.anim.dialog_fragment_exit
                )
                .add(id, assessMatchMakerFragment, "AssessMatchMakerFragment")
                .commitAllowingStateLoss()
        }

        /**
         * Copies the inputs into fields rather than a Bundle, so they last only as long as this
         * instance.
         */
        private fun createFragment(info: UserInfo?, assessId: Long, callback: () -> Unit): AssessMatchMakerFragment {
            val assessDialogFragment = AssessMatchMakerFragment()
            assessDialogFragment.userInfo = info
            assessDialogFragment.assessId = assessId
            assessDialogFragment.closeCallback = callback
            return assessDialogFragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.assess_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: bindViews runs before observeViewModel, so when userInfo is null on first
        // creation, tryRateThenClose sees viewModel still null, its evaluationType check fails,
        // and the panel closes without the rate dialog.
        bindViews()
        bindListeners()
        observeViewModel()
        ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("10129", "0002")

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Closes the keyboard the reason field may have opened, so it does not stay up after the
        // panel goes away.
        KeyboardUtils.hideSoftInput(editReason)
    }


    private fun bindViews() {
        editReason = view!!.findViewById(R.id.edit_reason)
        mmAvatar = view!!.findViewById(R.id.mm_avatar)
        ivClose = view!!.findViewById(R.id.iv_close)
        tvNotSatisfied = view!!.findViewById(R.id.tv_not_satisfied)
        tvSatisfied = view!!.findViewById(R.id.tv_satisfied)
        notSatisfiedGroup = view!!.findViewById(R.id.not_satisfied_group)
        btSubmit = view!!.findViewById(R.id.bt_submit)
        rvLabels = view!!.findViewById(R.id.rv_labels)
        if (userInfo == null) {
            tryRateThenClose()
        } else {
            GlideUtils.loadWithPlaceholder(mmAvatar, userInfo?.avatar ?: "", R.drawable.default_female_icon)
        }
    }

    private fun observeViewModel() {

        viewModel = ViewModelProviders.of(this).get(AssessMatchMakerViewModel::class.java)
        viewModel?.run {
            problems.observe(this@AssessMatchMakerFragment, Observer {
                setupLabels(it)
            })

            evaluationResult.observe(this@AssessMatchMakerFragment, Observer {
                // Only true counts as success; false or null shows the failure toast. On success
                // the panel closes through tryRateThenClose, so a rating prompt can follow.
                if (it == true) {
                    ToastUtil.showToast(R.string.commit_success)
                    tryRateThenClose()
                } else {
                    ToastUtil.showToast(R.string.commit_fail)
                }
            })

            // Starts the label load; the results reach setupLabels through the problems observer
            // above.
            viewModel?.queryDissatisfiedReasons()
        }

    }

    private fun bindListeners() {

        ivClose.setOnClickListener {
            closeCallback?.invoke()
            ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("10124", "0001")
        }

        editReason.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                refreshSubmitState()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        tvNotSatisfied.setOnClickListener {
            tvNotSatisfied.isSelected = true
            tvSatisfied.isSelected = false
            notSatisfiedGroup.visibility = View.VISIBLE
            ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("10122", "0001")
        }

        tvSatisfied.setOnClickListener {
            tvNotSatisfied.isSelected = false
            tvSatisfied.isSelected = true
            notSatisfiedGroup.visibility = View.GONE
            // Commits at once with no label or reason; uid falls back to 0 when userInfo is null.
            viewModel?.commitEvaluation(userInfo?.uid ?: 0, assessId, expectedStatus)
            ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("10121", "0001")
        }

        btSubmit.setOnClickListener {
            // The button stays clickable while disabled, and a tap then only shows a hint toast.
            if (!submitEnabled) {
                ToastUtil.showToast(R.string.assess_match_maker_bad_evaluate_reason_tip)
            } else {
                submitAssess()
            }
        }

        rvLabels.setOnLabelSelectChangeListener { label, data, isSelect, position ->
            refreshSubmitState()
            // The cast holds because setupLabels only supplies ProblemBean lists.
            ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("10123", "0001", mapOf("key1" to (data as ProblemBean).key))
        }
    }

    private fun refreshSubmitState() {
        // Elvis binds tighter than &&, so a null selection counts as none. For example, a chosen
        // label with reason "slow" gives true, and clearing the text gives false.
        submitEnabled = rvLabels.selectLabels?.isNotEmpty() ?: false && !TextUtils.isEmpty(editReason.text)

        if (submitEnabled) {
            btSubmit.setBackgroundResource(R.drawable.common_btn)
        } else {
            btSubmit.setBackgroundResource(R.drawable.bg_submit_disabled)
        }
    }

    private fun setupLabels(strings: List<ProblemBean>) {
        // Single selection means submitAssess only ever needs the first selected entry.
        rvLabels.setSelectType(LabelsView.SelectType.SINGLE)
        rvLabels.setLabels(strings, object : LabelsView.LabelTextProvider<ProblemBean>{
            override fun getLabelText(label: TextView?, position: Int, bean: ProblemBean): CharSequence {
                return bean.i18n
            }
        })
    }

    private fun submitAssess() {

        val selectData = rvLabels.selectLabelDatas
        // Falls back to an empty key when nothing is selected, though reaching here already needs
        // submitEnabled, which requires a selection.
        val key = if (selectData == null || selectData.isEmpty()) "" else (selectData[0] as ProblemBean).key
        viewModel?.commitEvaluation(userInfo?.uid ?: 0, assessId, sourceType, key, editReason.text.toString())
    }

    private fun tryRateThenClose() {
        // Offers app rating only when AppRateUtil allows it and the view model's evaluationType
        // equals expectedStatus (1); otherwise the panel closes at once.
        if(AppRateUtil.shouldShowRate() &&
            viewModel?.evaluationType == expectedStatus) {

            // Hides this panel while the rate dialog is shown, and closing waits for the dialog's
            // callback.
            view?.visibility = View.GONE
            val activity = activity!!
            AppRateUtil.showRateDialog(activity) {
                closeCallback?.invoke()
            }
        } else {
            closeCallback?.invoke()
        }
    }

}
