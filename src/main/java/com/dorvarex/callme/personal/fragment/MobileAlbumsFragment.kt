/*
 * Shows the device's media as a four-column grid whose first cell opens a camera/selector screen
 * and whose other cells each pick one item directly. onViewCreated builds the RecyclerView and
 * adapter over the shared resources list. loadLocalResources then resets that list to one
 * placeholder entry and appends the first folder's items when the asynchronous loader completes. A
 * grid tap and a selector result returning with request code 100 both end in setResultUrl,
 * setResultType and uploadAlbums with one resource. Grid taps first check the view model's item
 * count against Constants.MAX_PHOTO_AMOUNT.
 */
package com.dorvarex.callme.personal.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.personal.PersonalViewModel
import com.dorvarex.callme.personal.ResourceIds
import com.dorvarex.callme.personal.model.Constants
import com.dorvarex.callme.statistic.IEventReporter
import com.dralavo.imgselector.ResourceSelectorAPI
import com.dralavo.imgselector.config.LoaderTypes
import com.dralavo.imgselector.loader.LocalResource
import com.dralavo.imgselector.loader.LocalResourceFolder
import com.dralavo.imgselector.loader.LocalResourceLoader
import com.dralavo.imgselector.widget.GridItemDecoration
import com.dralavio.ypermission.PermissionManager
import tv.athena.core.axis.ServiceAxis
import tv.athena.util.common.SizeUtils

/**
 * 手机相册tab page
 *
 */
class MobileAlbumsFragment : BaseAlbumsFragment() {

    /**
     * Backing list passed by reference to the adapter; after loadLocalResources runs, index 0
     * holds the listItemType 0 placeholder and loader results follow it.
     */
    private val resources = mutableListOf<MyLocalResource>()
    private var adapter: MyAdapter? =null
    /**
     * Lazily created id-to-view map filled by findCachedView and emptied in onDestroyView, so
     * cached lookups do not outlive the view they came from.
     */
    private var viewCache: HashMap<Int, View?>? = null

    companion object {

        fun newInstance(): MobileAlbumsFragment {
            return MobileAlbumsFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The root view is the RecyclerView itself; setupRecyclerView depends on this when it
        // checks the view's type.
        return RecyclerView(inflater.context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter is attached before loading starts, so the notifyDataSetChanged in the load
        // callback has an adapter to refresh.
        setupRecyclerView(view)
        loadLocalResources()
    }

    private fun setupRecyclerView(view: View) {
        // If the view were not a RecyclerView, adapter stays null and the later
        // notifyDataSetChanged call is skipped by the safe call.
        if (view is RecyclerView) {
            adapter = MyAdapter(resources)

            with(view) {
                // One dp of spacing between cells, converted to pixels, for the four-column grid
                // set next.
                addItemDecoration(GridItemDecoration(SizeUtils.dp2px(1F)))
                layoutManager = GridLayoutManager(this@MobileAlbumsFragment.context, 4)
                adapter = this@MobileAlbumsFragment.adapter
            }
        }
    }

    private fun loadLocalResources() {
        activity?.let {
            // The view model is scoped to the activity, so privateResources and toggleStatus are
            // shared with anything else getting PersonalViewModel from that activity.
            viewModel = ViewModelProviders.of(it).get(PersonalViewModel::class.java)
        }

        // Clearing first keeps a repeated call from duplicating the placeholder and the loaded
        // items.
        resources.clear()
        resources.add(MyLocalResource().apply{
            listItemType=0
        })

        val localResource = LoaderTypes.getLoaderType(3)
        val loader = LocalResourceLoader(context, this, LoaderManager.getInstance(this),
                localResource, null)

        loader.startLoading(object : LocalResourceLoader.LocalMediaLoadListener {
            override fun loadComplete(folders: MutableList<LocalResourceFolder>) {
                // Only the first folder's list is used; an empty folder list leaves the grid
                // holding just the placeholder cell.
                if(folders.isNotEmpty()) {
                    folders[0].resourceList?.forEach {

                        resources.add(MyLocalResource().apply{
                            path=it.path
                            type=it.type
                            durationMs=it.durationMs
                            listItemType=1
                        })
                    }
                    // The list was changed in place, so the whole data set is refreshed rather
                    // than individual positions.
                    adapter?.notifyDataSetChanged()
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 100 matches the request code passed to ResourceSelectorAPI in requestPermissions.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            data?.let { intent ->
                val selectResult = intent.getSerializableExtra("select_result")
                val list = selectResult as ArrayList<LocalResource>
                // Only the first selected resource is used; an empty list does nothing.
                val first: LocalResource? = list.firstOrNull()
                first?.let {
                    setResultUrl(it.path)
                    setResultType(it.type)
                    uploadAlbums(listOf(it))
                }
            }
        }
    }

    /**
     * Item type 0 uses the camera layout and type 1 the regular album layout, matching
     * MyLocalResource.listItemType.
     */
    inner class MyAdapter(private val list: List<MyLocalResource>): BaseMultiItemQuickAdapter<MyLocalResource, BaseViewHolder>(
        list
    ){

        init {
            addItemType(0, ResourceIds.Layout.list_item_albums_camera)
            addItemType(1, ResourceIds.Layout.list_item_albums)
        }

        override fun convert(helper: BaseViewHolder, item: MyLocalResource?) {
            bindItem(helper, item)
        }

        protected fun bindItem(helper: BaseViewHolder, resource: MyLocalResource?) {
            // Branches on the holder's view type, so the click behaviour always matches the layout
            // that was inflated.
            val itemType=helper.itemViewType
            when (itemType) {
                0->{
                    helper.itemView.setOnClickListener {
                        ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("20407", "0001")
                        // The placeholder is also blocked at the limit, so the selector is not
                        // opened when no more items fit.
                        if (!hasSpaceForMore()) {
                            return@setOnClickListener
                        }
                        requestPermissions()
                    }
                }
                1 -> {
                    GlideUtils.load(helper.getView(ResourceIds.Id2.imgView), resource?.path)
                    // The video overlay is shown only for items whose type is 2; a null resource
                    // hides it.
                    helper.setVisible(ResourceIds.Id2.videoView, resource != null && resource.type == 2)

                    helper.itemView.setOnClickListener {
                        if (resource == null) {
                            return@setOnClickListener
                        }
                        if (!hasSpaceForMore()) {
                            return@setOnClickListener
                        }
                        setResultUrl(resource.path)
                        setResultType(resource.type)
                        uploadAlbums(listOf(resource))
                    }
                }
            }
        }

        /**
         * With privateResources holding MAX_PHOTO_AMOUNT or more items, this sets toggleStatus to
         * true and returns false; a null viewModel or list counts as 0, so the tap proceeds.
         */
        private fun hasSpaceForMore(): Boolean {
            val size = with(viewModel) {
                this?.privateResources?.value?.size ?: 0
            }
            if (size >= Constants.MAX_PHOTO_AMOUNT) {
                with(viewModel) {
                    this?.toggleStatus?.value = true
                }
                return false
            }
            return true
        }

        private fun requestPermissions() {
            PermissionManager.requestPermission(
                this@MobileAlbumsFragment,
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ),
                object : PermissionManager.PermissionCallback() {
                    // The selector starts only from onPermissionGranted; no other callback is
                    // overridden here, so a denial leads to nothing in this code.
                    override fun onPermissionGranted() {
                        ResourceSelectorAPI.from(this@MobileAlbumsFragment)
                            .requestCode(100)
                            .start()
                    }
                }
            )
        }
    }

    /**
     * Carries path, type and durationMs copied from loaded resources, plus listItemType, which the
     * adapter reads through itemType to choose the row layout.
     */
    inner class MyLocalResource: LocalResource(),MultiItemEntity{
        var listItemType = 0

        override val itemType: Int
            get() = listItemType
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * The first call for an id searches the fragment's view and stores the result; later calls
     * return the stored view until clearViewCache. Returns null without storing anything when the
     * fragment has no view.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view = viewCache!![id]
        if (view == null) {
            val ownerView = getView() ?: return null
            view = ownerView.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
