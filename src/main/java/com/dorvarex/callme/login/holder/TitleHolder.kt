/*
 * Binds a section header row of CountrySelectAdpater by writing the englishName of the CountryInfo
 * at the given position into the title view; unlike CountryItemHolder, a wrong item type or
 * missing view throws out of bindData.
 */
package com.dorvarex.callme.login.holder

import android.view.View
import android.widget.TextView
import com.dorvarex.callme.framework.widget.adapters.BaseViewHolder
import com.dorvarex.callme.login.LoginResource
import com.dorvarex.callme.login.adapter.CountrySelectAdpater
import com.dorvarex.callme.login.util.CountryHelper

class TitleHolder : BaseViewHolder {
    private val adapter: CountrySelectAdpater

    constructor(itemView: View?, mAdapter: CountrySelectAdpater) : super(itemView) {
        this.adapter = mAdapter
    }

    override fun bindData(position: Int) {
        itemView.findViewById<TextView>(LoginResource.id.title)!!.text = (adapter.getData()[position] as CountryHelper.CountryInfo).englishName
    }
}
