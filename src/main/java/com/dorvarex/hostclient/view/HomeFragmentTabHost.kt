package com.dorvarex.hostclient.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import androidx.fragment.app.FragmentTabHost

/**
 * The home screen's tab host: a FragmentTabHost whose tab clicks go through [OnTabClickListener],
 * which switches to the clicked tab unless an override decides otherwise.
 */
class HomeFragmentTabHost @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FragmentTabHost(context, attrs) {

    class TabInfo(val tag: String, val clss: Class<*>, val args: Bundle?)

    open class OnTabClickListener {
        open fun onTabClick(tabHost: HomeFragmentTabHost, v: View, index: Int) {
            tabHost.currentTab = index
        }
    }

    val tabs = ArrayList<TabInfo>()
    private var onTabClickListener = OnTabClickListener()

    fun setOnTabClickListener(listener: OnTabClickListener) {
        onTabClickListener = listener
    }

    override fun addTab(tabSpec: TabSpec, clss: Class<*>, args: Bundle?) {
        super.addTab(tabSpec, clss, args)
        tabs.add(TabInfo(tabSpec.tag, clss, args))
        val index = tabWidget.tabCount - 1
        tabWidget.getChildTabViewAt(index).setOnClickListener { onTabClickListener.onTabClick(this, it, index) }
    }
}
