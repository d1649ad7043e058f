/*
 * Lists countries from CountryHelper and returns the tapped country to the calling activity as an
 * activity result. The adapter starts with whatever CountryHelper already holds. If it reports
 * none, the list is loaded on a background executor and the result is handled on the main thread:
 * the adapter is refreshed, or a toast reports the failure. A SideBar of letters scrolls the list
 * to the position the adapter finds for the touched letter.
 */
package com.dorvarex.callme.login.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.framework.widget.CommonTitleView
import com.dorvarex.callme.framework.widget.adapters.BaseRecycleAdapter
import com.dorvarex.callme.login.R
import com.dorvarex.callme.login.adapter.CountrySelectAdpater
import com.dorvarex.callme.login.util.CountryHelper
import com.dorvarex.callme.login.view.SideBar
import tv.athena.util.ToastUtils.ToastUtil
import tv.athena.util.taskexecutor.TaskExecutor2

class CountrySelectFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle?): CountrySelectFragment {
            val fragment = CountrySelectFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var mAdpater: CountrySelectAdpater

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.login_country_select, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<CommonTitleView>(R.id.title).setBackListener(object : CommonTitleView.BackListener {
            override fun onBackPress() {
                activity?.finish()
            }
        })
        // Built from the current list, which may be empty. The background load below replaces it
        // through setData.
        mAdpater = CountrySelectAdpater(activity , CountryHelper.getCountries())
        mAdpater.setOnItemClickListener(object : BaseRecycleAdapter.OnItemClickLitener<Any>{
            override fun onItemClick(view: View, data: Any?) {
                val intent = Intent()
                // The cast throws if the clicked item is not a CountryInfo.
                data as CountryHelper.CountryInfo
                // These three extras are what the caller reads back: the English name, numberCode
                // under KEY_REGION_CODE, and code under KEY_COUNTRY_CODE.
                intent.putExtra("KEY_COUNTRY_NAME", data.englishName)
                intent.putExtra("KEY_REGION_CODE", data.numberCode)
                intent.putExtra("KEY_COUNTRY_CODE", data.code)
                activity?.setResult(Activity.RESULT_OK, intent)
                activity?.finish()
            }
        })
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = mAdpater
        }
        requireView().findViewById<SideBar>(R.id.sideBar).apply {
            setOnTouchingLetterChangedListener(object : SideBar.OnTouchingLetterChangedListener{
                override fun onTouchingLetterChanged(s: String?) {
                    var position = mAdpater.findPositionByLetter(s)
                    // -1 means the adapter found no entry for that letter, so the list stays where
                    // it is.
                    if (position != -1) {
                        requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(position)
                    }
                }
            })
        }
        if (!CountryHelper.hasCountries()) {
            TaskExecutor2<Boolean>({
                CountryHelper.loadCountries()
            }).runOn(TaskExecutor2.DEFAULT).resultOn(TaskExecutor2.MAIN).onResult {
                // The loader's Boolean reports success. True refreshes the adapter from
                // CountryHelper, and false only shows a toast.
                if (it!!) {
                    mAdpater.setData(CountryHelper.getCountries())
                } else {
                    ToastUtil.showToast(R.string.login_country_load_fail)
                }
            }.start()

        }
    }
}
