/*
 * Shows one user's public or private album as a two-column grid and routes each tap to the album
 * editor or a gallery browser. newInstance packs the user id and the two flags into arguments, and
 * onViewCreated reads them back and wires the click handler. It then asks the activity-scoped
 * PersonalViewModel for the album. The reply fills two parallel lists: resources holds the
 * Resource entries handed to the browsers, and items holds the grid rows. On the viewer's own
 * album the rows start with one add tile, so grid positions run one ahead of resource indexes.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.util.UserIdUtils
import com.dorvarex.callme.personal.PersonalViewModel
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.activity.AnchorGalleryBrowserActivity
import com.dorvarex.callme.personal.activity.ClientGalleryBrowserActivity
import com.dorvarex.callme.personal.activity.PersonalAlbumActivity
import com.dorvarex.callme.personal.adapter.AnchorGalleryListAdapter
import com.dorvarex.callme.personal.api.GetResourceCallback
import com.dorvarex.callme.personal.api.bean.Resource
import com.dorvarex.callme.personal.model.PhotoMultipleItem

/**
 * A two-column grid of one user's public or private album. On my own album an add tile comes first
 * and opens the album editor; a photo opens my gallery browser, or, on someone else's album, the
 * viewer's gallery browser.
 */
class AnchorGalleryListFragment : BaseFragment() {

    companion object {
        fun newInstance(anchorUid: Long, isAnchor: Boolean, isPublic: Boolean) = AnchorGalleryListFragment().apply {
            arguments = Bundle().apply {
                putLong("anchor_uid", anchorUid)
                putBoolean("is_anchor", isAnchor)
                putBoolean("is_public", isPublic)
            }
        }
    }

    /**
     * Rows shown by the adapter; on one's own album index 0 is the add tile, so this list holds
     * one more entry than resources.
     */
    private val items = mutableListOf<PhotoMultipleItem>()
    /**
     * Album entries in reply order, kept apart from items so the browsers get indexes that do not
     * count the add tile.
     */
    private val resources = ArrayList<Resource>()
    private lateinit var adapter: AnchorGalleryListAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.anchor_gallery_list_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments fall back to uid 0 and the public album; isSelf is decided by
        // comparing against the signed-in user's id.
        val anchorUid = arguments?.getLong("anchor_uid") ?: 0L
        val isPublic = arguments?.getBoolean("is_public", true) ?: true
        val isSelf = anchorUid == UserIdUtils.getUserId()
        adapter = AnchorGalleryListAdapter(items)
        adapter.setOnItemClickListener { _, _, position ->
            val item = items.getOrNull(position) ?: return@setOnItemClickListener
            val context = context ?: return@setOnItemClickListener
            if (item.itemType == PhotoMultipleItem.ADD) {
                PersonalAlbumActivity.start(context, resources, isPublic)
                return@setOnItemClickListener
            }
            // Removes the add tile's offset on one's own album: tapping grid position 3 opens
            // resource index 2. On someone else's album positions and indexes are the same.
            val index = if (isSelf) position - 1 else position
            if (isSelf) {
                AnchorGalleryBrowserActivity.startForResult(this, resources, anchorUid, index, isPublic)
            } else {
                // Album kind is passed as 1 for the public album and 2 for the private one.
                ClientGalleryBrowserActivity.start(context, anchorUid, index, if (isPublic) 1 else 2, 0, 0)
            }
        }
        view.findViewById<RecyclerView>(R.id.gallery_rv).apply {
            layoutManager = GridLayoutManager(context, 2)
            adapter = this@AnchorGalleryListFragment.adapter
        }
        // Without an attached activity the album is never fetched; the view model is taken from
        // the activity, so fragments of that activity share it.
        val activity = activity ?: return
        ViewModelProviders.of(activity).get(PersonalViewModel::class.java)
            .fetchAlbum(anchorUid, object : GetResourceCallback {
                override fun getSuccess(list: List<Resource>) {
                    // A reply that arrives after the fragment was removed changes nothing.
                    if (!isAdded) return
                    resources.clear()
                    resources.addAll(list)
                    items.clear()
                    // Rows are rebuilt from scratch so a repeated reply does not duplicate them,
                    // and the add tile is put first only on one's own album.
                    if (isSelf) items.add(PhotoMultipleItem(PhotoMultipleItem.ADD, null, null))
                    list.forEach { items.add(PhotoMultipleItem(PhotoMultipleItem.ITEM, it.url, it.type)) }
                    adapter.notifyDataSetChanged()
                }

                // A failed fetch leaves the grid as it was, which is empty on the first load.
                override fun getFail(msg: String) {}
            }, isPublic)
    }
}
