/*
 * Pages through a list of gallery resources in a ViewPager2 hosted by
 * AnchorGalleryBrowserActivity. The list, a resource id and a start position come from the
 * arguments in onCreate, and the view setup then builds the adapter from the fragment's own list
 * reference. Each page change sends a 1-based position and the total to the activity's indicator.
 * A DeleteResourceMessage removes the matching item, republishes a copy of the list to the shared
 * PersonalViewModel, notifies the adapter, and finishes the activity once the list is empty. The
 * list must already have shrunk before the adapter is told that an item was removed.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager2.widget.ViewPager2
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.personal.PersonalViewModel
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.activity.AnchorGalleryBrowserActivity
import com.dorvarex.callme.personal.adapter.AnchorGalleryBrowserAdapter
import com.dorvarex.callme.personal.api.bean.Resource
import com.dorvarex.callme.personal.message.DeleteResourceMessage
import tv.athena.annotation.MessageBinding
import kotlin.jvm.JvmStatic

class AnchorGalleryBrowserFragment : BaseFragment() {

    companion object Factory {
        @JvmStatic
        fun newInstance(
                list: List<Resource>,
                resourceID: Long,
                index: Int
        ): AnchorGalleryBrowserFragment {
            val fragment = AnchorGalleryBrowserFragment()
            // Kept in arguments, so a fragment the system rebuilds gets them back. The list is
            // copied into an ArrayList there; deletions call removeAt on that copy.
            fragment.arguments = Bundle().apply {
                putParcelableArrayList("resource_list", ArrayList(list))
                putLong("resource_id", resourceID)
                putInt("position", index)
            }
            return fragment
        }
    }

    private var resourceId = 0L

    /**
     * This starts as the page index from the arguments and then follows each page selected by the
     * user.
     */
    private var currentPosition = 0

    /**
     * onCreate replaces this with the ArrayList from the arguments, and the MutableList cast in
     * onMessageEvent depends on that.
     */
    private var resources: List<Resource> = ArrayList()

    /**
     * Because this is lazy, the activity is looked up on the first use of viewModel only. The
     * ViewModel is scoped to the activity, so other fragments in the same activity get the same
     * PersonalViewModel.
     */
    private val viewModelDelegate = lazy {
        ViewModelProviders.of(activity!!).get(PersonalViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the list argument is missing; newInstance always puts it.
        resources = requireArguments().getParcelableArrayList<Resource>("resource_list")!!
        resourceId = requireArguments().getLong("resource_id")
        currentPosition = requireArguments().getInt("position")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.personal_anchor_gallery_browser_fragmennt, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewPager()
        registerPageListener()
        initListeners()
        initObservers()
    }

    private fun setupViewPager() {
        requireView().findViewById<ViewPager2>(R.id.browserVp2).apply {
            adapter = AnchorGalleryBrowserAdapter(activity!!, this@AnchorGalleryBrowserFragment.resources)
        }
        // Only the first resource's category is checked. Category 1 publishes the whole list as
        // public, and any other value publishes it as private.
        if (resources.isNotEmpty()) {
            postResources(resources.first().category == 1)
        }
        // This is set after the adapter, so the position exists. Passing false jumps straight to
        // the page without a scroll animation.
        requireView().findViewById<ViewPager2>(R.id.browserVp2).setCurrentItem(currentPosition, false)
    }

    private fun registerPageListener() {
        requireView().findViewById<ViewPager2>(R.id.browserVp2).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                currentPosition = position
                val activity = activity as AnchorGalleryBrowserActivity
                // position is 0-based. For example, selecting page 0 of 5 resources shows 1 and 5.
                activity.showPageIndicator(position + 1, resources.size)
            }
        })
    }

    /**
     * This is called after the item has already been removed from resources. For example, deleting
     * index 2 of 4 leaves a size of 3, and the indicator shows 3 of 3.
     */
    private fun onResourceRemoved(position: Int) {
        // When the last resource is removed, the activity closes instead of showing an empty
        // pager.
        if (resources.isEmpty()) {
            activity!!.finish()
        } else {
            val adapter = requireView().findViewById<ViewPager2>(R.id.browserVp2).adapter
            adapter?.notifyItemRemoved(position)
            val activity = activity as AnchorGalleryBrowserActivity
            activity.showPageIndicator(position + 1, resources.size)
            if (resources.isEmpty()) {
                activity.finish()
            }
        }
    }

    // Returns -1 when no resource has the given id.
    private fun indexOfResource(id: String): Int {
        for (index in resources.indices) {
            if (id == resources[index].id) {
                return index
            }
        }
        return -1
    }

    private fun initListeners() {

    }

    private fun initObservers() {

    }

    private fun postResources(isPublic: Boolean) {
        if (isPublic) {
            // toMutableList posts a separate copy, so later removeAt calls on resources do not
            // change the value the ViewModel already holds.
            viewModel.publicResources.value = resources.toMutableList()
        } else {
            viewModel.privateResources.value = resources.toMutableList()
        }
    }

    @MessageBinding(scheduler = 0)
    fun onMessageEvent(delteResourceMessage: DeleteResourceMessage) {
        val index = indexOfResource(delteResourceMessage.resourceID)
        // Ids that are not in this list are ignored, so the list, the ViewModel and the pager stay
        // unchanged.
        if (index < 0) return
        (resources as MutableList).removeAt(index)
        // Here the message's isPublic flag chooses the target list, not the category of the first
        // resource.
        postResources(delteResourceMessage.isPublic)

        onResourceRemoved(index)
    }

    private val viewModel: PersonalViewModel by viewModelDelegate

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
