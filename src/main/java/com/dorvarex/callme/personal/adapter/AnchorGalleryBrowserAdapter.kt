/*
 * Shows each Resource as its own ViewPager2 page by building an AnchorGalleryPreviewItemFragment
 * for the entry at that position, with the page count equal to the list size.
 */
package com.dorvarex.callme.personal.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.dorvarex.callme.personal.api.bean.Resource
import com.dorvarex.callme.personal.fragment.AnchorGalleryPreviewItemFragment

class AnchorGalleryBrowserAdapter(fragmentActivity: FragmentActivity, galleryList: List<Resource>) : FragmentStateAdapter(fragmentActivity) {
    private var resources: List<Resource> = galleryList

    override fun createFragment(position: Int): Fragment {
        return AnchorGalleryPreviewItemFragment.newInstance(resources[position])
    }

    /**
     * Page ids are derived from the hash of the Resource id, so FragmentStateAdapter can match
     * saved fragments to items. containsItem must use the same derivation, or restored pages would
     * not be recognised.
     */
    override fun getItemId(position: Int): Long {
        return resources[position].id.hashCode().toLong()
    }

    override fun containsItem(itemId: Long): Boolean =
        resources.any { it.id.hashCode().toLong() == itemId }

    override fun getItemCount(): Int = resources.size
}
