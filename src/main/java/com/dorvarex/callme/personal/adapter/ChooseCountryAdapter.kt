/*
 * Shows a selectable country list through a MultiItemTypeAdapter with one delegate. The delegate
 * inflates choose_country_item for every row and fills in the name, the flag and a check mark. It
 * reads the same mutable list the adapter was built with, so changes to that list are what it
 * bounds positions against.
 */
package com.dorvarex.callme.personal.adapter

import android.content.Context
import android.widget.ImageView
import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.framework.commonadapter.ItemViewDelegate
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.model.ChooseCountryBean

class ChooseCountryAdapter(context: Context, list: MutableList<ChooseCountryBean>) : MultiItemTypeAdapter<ChooseCountryBean>(context, list) {
    /**
     * The delegate shares the adapter's list instance so its bounds check in bindItem sees the
     * same contents.
     */
    private val delegate = CountryItemDelegate(list)

    init {
        addItemViewDelegate(delegate)
    }

    internal class CountryItemDelegate(private val list: MutableList<ChooseCountryBean>) :ItemViewDelegate<ChooseCountryBean> {
        override fun convert(holder: CommonViewHolder, t: ChooseCountryBean?, position: Int) {
            bindItem(holder, t, position)
        }

        override fun isForViewType(item: ChooseCountryBean?, position: Int): Boolean {
            return isValidItem(item, position)
        }

        override fun getItemViewLayoutId(): Int {
            return R.layout.choose_country_item
        }

        /**
         * Always true, so this delegate claims every row and only one view type exists.
         */
        fun isValidItem(item: ChooseCountryBean?, position: Int): Boolean = true

        fun bindItem(holder: CommonViewHolder, item: ChooseCountryBean?, position: Int) {
            // A position past the end or a null item leaves the recycled view as it was.
            if (position < list.size && item != null) {

                holder.setText(R.id.country_name, item.countryName)
                // A flagId of 0 means no bundled drawable, so the flag is loaded from the flagIcon
                // URL instead. Any other value is used as a drawable resource.
                if (item.flagId == 0) {
                    GlideUtils.loadImage(holder.getView<ImageView> (R.id.country_flag_iv), item.flagIcon)
                } else {
                    holder.setImageResource(R.id.country_flag_iv, item.flagId)
                }

                // Both branches are needed so a recycled row drops a check mark left from an
                // earlier binding.
                if (item.hasChoose) {
                    holder.setVisible(R.id.check_country_item,true)
                } else {
                    holder.setVisible(R.id.check_country_item,false)
                }
            }
        }

    }
}
