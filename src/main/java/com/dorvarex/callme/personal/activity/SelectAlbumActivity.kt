/*
 * Album picker with two tabs, private album and mobile album, shown as pages of a ViewPager backed
 * by SelectAlbumAdapter. The SlidingTabLayout and the ViewPager are kept in step both ways:
 * selecting a tab moves the pager, and selecting a page moves the tab and reports a statistics
 * event. The PersonalViewModel's reportCount can also switch the tab. Callers start it from a
 * Fragment with startActivityForResult, so the result goes back to that fragment.
 */
package com.dorvarex.callme.personal.activity

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.dorvarex.callme.framework.platform.ActivityUtils
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.framework.widget.flycotablayout.SlidingTabLayout
import com.dorvarex.callme.framework.widget.flycotablayout.listener.OnTabSelectListener
import com.dorvarex.callme.personal.PersonalViewModel
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.adapter.SelectAlbumAdapter
import com.dorvarex.callme.personal.model.AlbumsTabTittleBean
import com.dorvarex.callme.statistic.IEventReporter
import com.gyf.immersionbar.ImmersionBar
import tv.athena.core.axis.ServiceAxis

class SelectAlbumActivity : BaseActivity() {
    /**
     * Assigned in setupViews, which returns early when the activity is not valid and leaves this
     * unset.
     */
    private lateinit var adapter : SelectAlbumAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val immersionBar = ImmersionBar.with(this)
        ImmersionBar.with(this)
            .navigationBarColor(R.color.white)
            .statusBarColor(R.color.white)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true)
            .init()
        immersionBar.init()
        setContentView(R.layout.activity_select_album)
        // setupViews must follow setContentView because every view it touches lives in
        // activity_select_album; observeViewModel comes last so a tab change from the model finds
        // the tabs already built.
        setupViews()
        observeViewModel()
    }

    private fun setupViews() {
        if (!ActivityUtils.isActivityValid(this)) return
        findViewById<ImageView>(R.id.back_icon).setOnClickListener { finish() }
        findViewById<SlidingTabLayout>(R.id.albums_tab_layout).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {
            }

            override fun onTabSelect(position: Int) {
                // Gives the currently selected tab's title a medium sans-serif face before the
                // pager is moved to the same position.
                findViewById<SlidingTabLayout>(R.id.albums_tab_layout).getTitleView(findViewById<SlidingTabLayout>(R.id.albums_tab_layout).currentTab)
                    .setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL))
                val page = findViewById<ViewPager>(R.id.view_pager)
                page.currentItem = position
            }
        })
        // This order fixes page indices: position 0 is the private album and 1 the mobile album,
        // and the same array labels the tab layout below.
        val tabs = arrayOf(getString(R.string.tab_name_private_album),getString(R.string.tab_name_mobile_album))
        adapter = SelectAlbumAdapter(this, supportFragmentManager)
        val tabList = mutableListOf<AlbumsTabTittleBean>()
        tabList.add(AlbumsTabTittleBean(tabs[0]))
        tabList.add(AlbumsTabTittleBean(tabs[1]))
        adapter.setAlbumTabs(tabList)
        findViewById<ViewPager>(R.id.view_pager).adapter = adapter
        findViewById<SlidingTabLayout>(R.id.albums_tab_layout).setViewPager(findViewById<ViewPager>(R.id.view_pager), tabs)

        findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                findViewById<SlidingTabLayout>(R.id.albums_tab_layout).currentTab = position
                // Page 0 reports the first event code and any other page the second; if the
                // reporter service is absent, nothing is reported.
                ServiceAxis.getService(IEventReporter::class.java)?.reportEvent(
                    if(position == 0) "20405" else "20406",
                    "0001"
                )
            }
        })

    }

    private fun observeViewModel() {
        val model = ViewModelProviders.of(this).get(PersonalViewModel::class.java)
        model.reportCount.observe(this, object :Observer<Int?>{
            override fun onChanged(reportType: Int?) {
                // Each reportCount value is used directly as a tab index, so 0 selects the private
                // album and 1 the mobile album.
                setTab(reportType!!)
            }
            fun setTab(index:Int){
                findViewById<SlidingTabLayout>(R.id.albums_tab_layout).currentTab = index
            }
        })
    }

    companion object {
        /**
         * Building the intent from fragment.context and calling startActivityForResult on the
         * fragment sends the result with requestCode back to that fragment.
         */
        fun start(fragment: Fragment, requestCode: Int) {
            val intent = Intent(fragment.context, SelectAlbumActivity::class.java)
            fragment.startActivityForResult(intent, requestCode)
        }
    }
}
