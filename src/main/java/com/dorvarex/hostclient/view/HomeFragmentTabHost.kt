/*
 * Tabs are kept in the tabs list as TabInfo (tag, fragment class, arguments) and added to the
 * TabHost with an empty placeholder view as content. On each tab change after attach, and once on
 * attach, showTab runs a single transaction. That transaction hides every other tab's fragment and
 * shows the selected one, creating it through the fragment factory the first time. setup must run
 * before any tab is shown, because it stores the fragment manager and container ID that showTab
 * uses.
 */
package com.dorvarex.hostclient.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTabHost

/**
 * The home screen's tab host: a FragmentTabHost whose tab clicks go through [OnTabClickListener],
 * which switches to the clicked tab unless an override decides otherwise. Tab fragments are hidden
 * and shown rather than detached, so each gets onHiddenChanged when its tab is left or shown.
 */
class HomeFragmentTabHost @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FragmentTabHost(context, attrs) {

    /**
     * fragment caches the instance once it is found or created, so later switches skip the manager
     * lookup.
     */
    class TabInfo(val tag: String, val clss: Class<*>, val args: Bundle?) {
        var fragment: Fragment? = null
    }

    open class OnTabClickListener {
        open fun onTabClick(tabHost: HomeFragmentTabHost, v: View, index: Int) {
            tabHost.currentTab = index
        }
    }

    val tabs = ArrayList<TabInfo>()
    /**
     * Defaults to a listener that simply switches tabs; set a subclass to intercept clicks.
     */
    private var onTabClickListener = OnTabClickListener()
    private var onTabChangeListener: OnTabChangeListener? = null
    private lateinit var fragmentManager: FragmentManager
    private var containerId = 0

    fun setOnTabClickListener(listener: OnTabClickListener) {
        onTabClickListener = listener
    }

    override fun setup(context: Context, manager: FragmentManager, containerId: Int) {
        super.setup(context, manager, containerId)
        fragmentManager = manager
        this.containerId = containerId
    }

    /**
     * The listener is stored rather than passed to the super class. The TabHost therefore keeps
     * calling this class's onTabChanged, which switches fragments first and then forwards to it.
     */
    override fun setOnTabChangedListener(listener: OnTabChangeListener?) {
        onTabChangeListener = listener
    }

    override fun addTab(tabSpec: TabSpec, clss: Class<*>, args: Bundle?) {
        // The tab is added to the TabHost alone: FragmentTabHost would detach its fragment.
        tabSpec.setContent { View(context) }
        tabs.add(TabInfo(tabSpec.tag, clss, args))
        addTab(tabSpec)
        // The new tab is last, so its index is the count minus one; the third tab added gets index
        // 2.
        val index = tabWidget.tabCount - 1
        tabWidget.getChildTabViewAt(index).setOnClickListener { onTabClickListener.onTabClick(this, it, index) }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        showTab(currentTabTag)
        // Runs the commit at once, so the current tab's fragment exists when attach finishes.
        fragmentManager.executePendingTransactions()
    }

    override fun onTabChanged(tabId: String?) {
        // Before attach nothing is shown; onAttachedToWindow shows the current tab then.
        if (isAttachedToWindow) showTab(tabId)
        onTabChangeListener?.onTabChanged(tabId)
    }

    private fun showTab(tag: String?) {
        val transaction = fragmentManager.beginTransaction()
        for (tab in tabs) {
            // Also looks up by tag, so a fragment the manager already holds under that tag is
            // reused instead of added twice.
            val fragment = tab.fragment ?: fragmentManager.findFragmentByTag(tab.tag)
            tab.fragment = when {
                tab.tag != tag -> fragment?.also { transaction.hide(it) }
                fragment != null -> fragment.also { transaction.show(it) }
                else -> fragmentManager.fragmentFactory.instantiate(context.classLoader, tab.clss.name).also {
                    it.arguments = tab.args
                    transaction.add(containerId, it, tab.tag)
                }
            }
        }
        transaction.commit()
    }
}
