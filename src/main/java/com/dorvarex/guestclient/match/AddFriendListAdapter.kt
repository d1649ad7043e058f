/*
 * Adapter that shows circular avatar images from a list of avatar strings and repeats the list for
 * an effectively endless scroll. It reports Int.MAX_VALUE items, and bindAvatar maps each position
 * onto the list with modulo. setGoddessAvatars only swaps the list reference and calls no notify
 * method. Each holder is a BaseViewHolder inflated from item_goddess_avatar.
 */
package com.dorvarex.guestclient.match

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.guestclient.ResourceIds

class AddFriendListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var goddessAvatars: ArrayList<String>? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder always returns a BaseViewHolder from
        // createItemViewHolder.
        bindAvatar(holder as BaseViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = createItemViewHolder(parent, viewType)

    /**
     * Create item view holder.
     */
    open fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val continuousSpring = LayoutInflater.from(parent.context).inflate(ResourceIds.layout.item_goddess_avatar, parent, false)
        return BaseViewHolder(continuousSpring)
    }

    /**
     * Bind avatar.
     */
    fun bindAvatar(holder: BaseViewHolder, position: Int) {
        // the list repeats endlessly, so wrap the position around its size
        var avatar = if (goddessAvatars != null && goddessAvatars!!.isNotEmpty()) goddessAvatars!![position % goddessAvatars!!.size] else null
        // A null or empty list loads nothing, so the ImageView is left as it was.
        if (avatar != null) {
            GlideUtils.loadCircle(holder.getView<ImageView>(ResourceIds.id.iv_goddness), avatar, ResourceIds.drawable.match_user_info_godness)
        }
    }

    /**
     * Combined with position % size, 3 avatars make position 7 show index 1.
     */
    override fun getItemCount() = Int.MAX_VALUE

    fun setGoddessAvatars(goddessAvatars: ArrayList<String>?) {
        this.goddessAvatars = goddessAvatars
    }
}
