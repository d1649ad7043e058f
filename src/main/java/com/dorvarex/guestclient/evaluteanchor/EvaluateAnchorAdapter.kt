/*
 * Renders a list of evaluation rows, one per DetailBean, all through a single delegate that binds
 * each row's MultipleRadioButtonView. When the user checks an option, OptionCheckListener writes
 * it into that row's bean. The list data therefore holds the user's answers, and the fragment
 * later reads them from the adapter's datas when it builds the commit.
 */
package com.dorvarex.guestclient.evaluteanchor

import android.content.Context
import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.framework.commonadapter.ItemViewDelegate
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.bean.AnchorEvaluateVo

class EvaluateAnchorAdapter(context: Context, list: List<AnchorEvaluateVo.DetailBean>)
    : MultiItemTypeAdapter<AnchorEvaluateVo.DetailBean>(context, list) {

    companion object {}

    private val itemDelegate = EvaluateAnchorItemDelegate()

    init {
        // This is registered under view type 0, and isForViewType returns true for every item, so
        // every row uses this one delegate.
        addItemViewDelegate(0, itemDelegate)
    }

    /**
     * Stores the checked option on the row's bean instead of in the view, so selections survive
     * view recycling; a null option clears the selection.
     */
    class OptionCheckListener(private val bean: AnchorEvaluateVo.DetailBean) : MultipleRadioButtonView.OnCheckListener {

        override fun onItemCheck(optionsBean: AnchorEvaluateVo.DetailBean.OptionsBean?) {
            bean.selectItem = optionsBean
        }

    }

    class EvaluateAnchorItemDelegate : ItemViewDelegate<AnchorEvaluateVo.DetailBean> {
        override fun getItemViewLayoutId(): Int {
            return R.layout.layout_evaluate_item
        }

        override fun isForViewType(item: AnchorEvaluateVo.DetailBean?, position: Int): Boolean {
            return true
        }

        override fun convert(holder: CommonViewHolder, t: AnchorEvaluateVo.DetailBean?, position: Int) {
            if (t != null) {
                val multipleRadioButtonView = holder.getView<MultipleRadioButtonView>(R.id.evalute_group)
                multipleRadioButtonView.bindDetailBean(t)
                // A fresh listener is attached on each bind, so a recycled view writes to the bean
                // it now shows, not to one it showed earlier.
                multipleRadioButtonView.setOnCheckListener(OptionCheckListener(t))
            }
        }


    }
}
