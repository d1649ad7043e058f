/*
 * Shows a selectable language list through a MultiItemTypeAdapter with a single delegate. For
 * every row the delegate inflates choose_language_item and shows the native and English names plus
 * a check mark. It holds the adapter's own list to bounds-check positions.
 */
package com.dorvarex.callme.personal.adapter

import android.content.Context
import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.framework.commonadapter.ItemViewDelegate
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.model.ChooseLanguageBean

class ChooseLanguageAdapter(context: Context, list: MutableList<ChooseLanguageBean>) : MultiItemTypeAdapter<ChooseLanguageBean>(context, list) {
    private val delegate = LanguageItemDelegate(list)

    init {
        addItemViewDelegate(delegate)
    }

    internal class LanguageItemDelegate(private val list: MutableList<ChooseLanguageBean>) :ItemViewDelegate<ChooseLanguageBean> {
        override fun convert(holder: CommonViewHolder, t: ChooseLanguageBean?, position: Int) {
            bindItem(holder, t, position)
        }

        override fun isForViewType(item: ChooseLanguageBean?, position: Int): Boolean {
            return isValidItem(item, position)
        }

        override fun getItemViewLayoutId(): Int {
            return R.layout.choose_language_item
        }

        /**
         * Always true, so every row uses this delegate's layout.
         */
        fun isValidItem(item: ChooseLanguageBean?, position: Int): Boolean = true

        fun bindItem(holder: CommonViewHolder, item: ChooseLanguageBean?, position: Int) {
            // An out-of-range position or a null item skips binding entirely.
            if (position < list.size && item != null) {
                holder.setText(R.id.language_tv, item.languageOrigin)
                holder.setText(R.id.language_en, item.languageEn)
                // The check mark is set explicitly both ways, so a recycled row never keeps an old
                // selection.
                if (item.hasChoose) {
                    holder.setVisible(R.id.check_language_item,true)
                } else {
                    holder.setVisible(R.id.check_language_item,false)
                }
            }
        }

    }
}
