/*
 * Drives long-press drag reordering of a PhotosAdapter list through ItemTouchHelper, with swiping
 * turned off. Items whose photoType is 0 can neither be dragged nor act as drop targets, so they
 * keep their place. Every accepted move is passed to movePhoto. While an item is dragged it is
 * scaled up, and clearView restores it, with selectedViewHolder tracking which holder was
 * enlarged.
 */
package com.dorvarex.callme.personal.impl

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.personal.adapter.PhotosAdapter

class ItemTouchHelperImpl(photosAdapter: PhotosAdapter): ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0) {
    private var photosAdapter: PhotosAdapter? = photosAdapter
    private var selectedViewHolder: RecyclerView.ViewHolder? = null


    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // A null bean falls through to the default flags from the constructor, which allow
        // dragging up, down, left and right and no swiping.
        var bean  = photosAdapter?.getPhoto(viewHolder.adapterPosition)
        // photo type 0 items cannot be dragged
        if(bean != null && bean.photoType == 0) {
            return makeMovementFlags(0, 0)
        }
        return super.getMovementFlags(recyclerView, viewHolder)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        val fromPosition = viewHolder.adapterPosition//得到拖动ViewHolder的position
        val toPosition = target.adapterPosition//得到目标ViewHolder的position
        photosAdapter?.movePhoto(fromPosition, toPosition)
        // Returning true tells ItemTouchHelper the move happened, so the dragged view keeps
        // following the new position.
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun isLongPressDragEnabled(): Boolean {
        return true
    }

    override fun isItemViewSwipeEnabled(): Boolean {
        return false
    }


    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // The identity check keeps the same holder from being scaled twice. The idle call at the
        // end of a drag has a different actionState, so clearView handles it instead.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && selectedViewHolder != viewHolder) {
            selectedViewHolder = viewHolder
            viewHolder?.itemView?.scaleX = 1.2f
            viewHolder?.itemView?.scaleY = 1.2f
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        viewHolder.itemView.scaleX = 1.0f
        viewHolder.itemView.scaleY = 1.0f
        super.clearView(recyclerView, viewHolder)
        if(selectedViewHolder == viewHolder) {
            selectedViewHolder = null
        }
    }



    /**
     * Returning 0 turns off automatic scrolling when an item is dragged near the edge of the list.
     */
    override fun interpolateOutOfBoundsScroll(recyclerView: RecyclerView, viewSize: Int, viewSizeOutOfBounds: Int, totalSize: Int, msSinceStartScroll: Long): Int {
        return 0
    }

    override fun canDropOver(recyclerView: RecyclerView, current: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        var bean  = photosAdapter?.getPhoto(target.adapterPosition)
        // nothing may be dropped onto a photo type 0 item
        if(bean != null && bean.photoType == 0) {
            return false
        }

        return super.canDropOver(recyclerView, current, target)
    }

    companion object

}
