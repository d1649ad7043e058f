/*
 * Binds one country row of CountrySelectAdpater: the English name, a "+code" label and a divider
 * that is hidden on the last row. setPosition stores a separate position field and returns the
 * holder for chaining. When that field is 1 the code label is hidden, and any exception during
 * binding is logged instead of thrown.
 */
package com.dorvarex.callme.login.holder

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.dorvarex.callme.framework.widget.adapters.BaseViewHolder
import com.dorvarex.callme.login.LoginResource
import com.dorvarex.callme.login.adapter.CountrySelectAdpater
import com.dorvarex.callme.login.util.CountryHelper
import tv.athena.klog.api.KLog

class CountryItemHolder : BaseViewHolder {
    private val adapter: CountrySelectAdpater
    private var position = 0

    constructor(itemView: View?, mAdapter: CountrySelectAdpater) : super(itemView) {
        this.adapter = mAdapter
    }

    override fun bindData(position: Int) {
        try {
            // If the item is not a CountryInfo, the ClassCastException is caught below.
            val countryInfo = adapter.getData()[position] as CountryHelper.CountryInfo
            itemView.findViewById<TextView>(LoginResource.id.tv_country)!!.text = countryInfo.englishName
            // this.position is the field set by setPosition, not the bind parameter.
            if (TextUtils.isEmpty(countryInfo.numberCode) || this.position == 1) {
                itemView.findViewById<TextView>(LoginResource.id.tv_regioncode)!!.visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(LoginResource.id.tv_regioncode)!!.visibility = View.VISIBLE
            }
            // The text is set even while the label is hidden, so an empty code becomes "+".
            itemView.findViewById<TextView>(LoginResource.id.tv_regioncode)!!.text = "+" + countryInfo.numberCode
            // This check uses the parameter: with 10 items, position 9 hides the divider.
            if (position == adapter.getData().size - 1) {
                itemView.findViewById<View>(LoginResource.id.divider)!!.visibility = View.GONE
            } else {
                itemView.findViewById<View>(LoginResource.id.divider)!!.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            KLog.error("CountryItemHolder", "initializeData fail", e)
        }
    }

    fun setPosition(position: Int): CountryItemHolder {
        this.position = position
        return this
    }
}
