/*
 * Shows one tab's evaluation form and submits it. onCreate reads the scene key, the
 * AnchorEvaluateVo and the anchor uid from the arguments, then subscribes to the ViewModel's
 * commit result. onViewCreated binds the first finalWord entry to a selector and lists the detail
 * rows in a recycler. The commit button gathers the selector choice, the remark text and the row
 * beans into an AnchorEvaluateCommitBean for the ViewModel. A true result toasts and finishes the
 * host activity; a false one only toasts.
 */
package com.dorvarex.guestclient.evaluteanchor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.UserIdUtils
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.bean.AnchorEvaluateCommitBean
import com.dorvarex.guestclient.bean.AnchorEvaluateVo
import tv.athena.util.ToastUtils.ToastUtil

class EvaluateAnchorFragment : BaseFragment() {

    companion object {
        fun newInstance(scene: String, data: AnchorEvaluateVo, anchorUid: Long): EvaluateAnchorFragment {
            return EvaluateAnchorFragment().apply {
                this.arguments = Bundle().apply {
                    putString("KEY_SCENE", scene)
                    putSerializable("KEY_ANCHOR_EVALUATE_VO", data)
                    putLong("KEY_ANCHOR_UID", anchorUid)
                }
            }
        }
    }

    /**
     * This is copied into the commit bean, so each request names the tab it came from.
     */
    private var scene: String = ""
    private var evaluateVo: AnchorEvaluateVo? = null
    /**
     * It is nullable, but onCreate always sets it, to 0 when the argument is missing.
     */
    private var anchorUid: Long? = null
    private var viewModel: EvaluateAnchorViewModel? = null
    /**
     * This is assigned only in setupRecycler, which runs only for a non-empty detail list;
     * buildCommitBean checks isInitialized before reading it.
     */
    private lateinit var mEvaluateListAdapter: EvaluateAnchorAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        scene = arguments?.getString("KEY_SCENE") ?: ""
        // Yields null when the key is missing; a stored value of another type makes the cast
        // throw.
        evaluateVo = arguments?.getSerializable("KEY_ANCHOR_EVALUATE_VO") as AnchorEvaluateVo?
        anchorUid = arguments?.getLong("KEY_ANCHOR_UID") ?: 0L
        initViewModel()
        // initViewModel must run first, or this observer is never registered. Observing from
        // onCreate with the fragment as owner registers it once per fragment, not once per view
        // creation.
        observeCommitResult()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_evaluate_anchor, container, false)
    }

    private fun bindViews() {

        if (evaluateVo != null) {
            val evaluateVoResult = evaluateVo
            // Only finalWord[0] is shown and later entries are ignored; a null or empty list
            // leaves the selector unbound.
            if (evaluateVoResult?.finalWord != null && evaluateVoResult.finalWord.size > 0) {
                val multipleRadioButtonView = requireView().findViewById<MultipleRadioButtonView>(R.id.opinion_select_view)
                val bean = evaluateVoResult.finalWord[0]
                multipleRadioButtonView.bindDetailBean(bean)
                requireView().findViewById<MultipleRadioButtonView>(R.id.opinion_select_view).setDesc("")
            }
            // With null or empty detail no recycler adapter is set, and the commit then sends an
            // empty detail list.
            if (evaluateVoResult?.detail != null && evaluateVoResult.detail.size > 0) {
                val detail = evaluateVoResult.detail
                setupRecycler(detail)
            }
        }

        requireView().findViewById<TextView>(R.id.commit).setOnClickListener {
            val commitBean = buildCommitBean()
            viewModel?.commitEvaluateAnchorMsg(commitBean)
        }
    }

    /**
     * Reads the view state at tap time, so it must run only while the view exists, since
     * requireView throws otherwise.
     */
    private fun buildCommitBean(): AnchorEvaluateCommitBean {
        return AnchorEvaluateCommitBean().apply {
            anchorId = anchorUid ?: 0L
            uid = UserIdUtils.getUserId()
            val multipleRadioButtonView = requireView().findViewById<MultipleRadioButtonView>(R.id.opinion_select_view)
            val selectedBean = multipleRadioButtonView.selectItem
            // finalWord stays null when the selector has no bean or no checked option.
            finalWord = selectedBean?.selectItem?.key
            val editText = requireView().findViewById<EditText>(R.id.edit_text_et)
            remark = editText.text.toString()
            scene = this@EvaluateAnchorFragment.scene
            val listDTO = ArrayList<AnchorEvaluateCommitBean.CommitDetailBean>()
            // The row beans already carry the choices written by the adapter's
            // OptionCheckListener, so each one is converted as it stands.
            val data = if (this@EvaluateAnchorFragment::mEvaluateListAdapter.isInitialized) this@EvaluateAnchorFragment.mEvaluateListAdapter.datas else emptyList<AnchorEvaluateVo.DetailBean>()
            for (i in data.indices) {
                listDTO.add(AnchorEvaluateCommitBean.createCommitDetailBean(data[i]))
            }
            detail = listDTO
        }
    }

    /**
     * Row clicks do nothing here; the options reach the beans through the radio views instead.
     */
    class ItemClickListener : MultiItemTypeAdapter.OnItemClickListener {
        override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {

        }

        override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
            return false
        }
    }

    private fun setupRecycler(data: List<AnchorEvaluateVo.DetailBean>) {
        // Uses the application context from BasicConfig, not the fragment's own context.
        val evaluateAnchorAdapter = EvaluateAnchorAdapter(BasicConfig.instance.requireAppContext(), data)
        evaluateAnchorAdapter.setOnItemClickListener(ItemClickListener())
        mEvaluateListAdapter = evaluateAnchorAdapter
        val layoutManager = LinearLayoutManager(BasicConfig.instance.requireAppContext())
        val recycler = requireView().findViewById<RecyclerView>(R.id.rate_recycler)
        recycler.adapter = mEvaluateListAdapter
        recycler.layoutManager = layoutManager
        recycler.setHasFixedSize(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ViewModel must exist before bindViews. It reaches it through
        // viewModel?, and would silently do nothing if it were null.
        initViewModel()
        bindViews()
        FrameworkLog.logWarning("EvaluateAnchorFragment", "EvaluateAnchorDialog onViewCreated")
    }

    private fun observeCommitResult() {
        viewModel?.commitResult?.observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean) {
                onCommitResult(t)
            }

            fun onCommitResult(result: Boolean) {
                // Results that arrive while isFragmentActive() is false are dropped without a
                // toast.
                if (!isFragmentActive()) {
                    return
                }
                if (result) {
                    ToastUtil.show(R.string.commit_success)
                    // On success the whole host activity finishes, not just this tab or dialog.
                    activity?.finish()
                } else {
                    ToastUtil.show(R.string.commit_fail)
                }
            }
        })
    }

    private fun initViewModel() {
        // Scoped to this fragment, so the second call from onViewCreated returns the same
        // instance, and each tab has its own.
        viewModel = ViewModelProviders.of(this).get(EvaluateAnchorViewModel::class.java)
    }
}
