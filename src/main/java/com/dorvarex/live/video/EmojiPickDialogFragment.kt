/*
 * Creates a bare RecyclerView as the sheet's content. In onStart it docks the dialog window at the
 * bottom, full width and content height. initView fills the list with a seven-column grid of large
 * centred text cells, and each cell reports its emoji to the subclass. Nothing in this class calls
 * initView, so the list stays empty until a subclass does.
 */
package com.dorvarex.live.video

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** A bottom sheet of the room's emoji; a tap hands the emoji to onEmojiItemClicked. */
abstract class EmojiPickDialogFragment : DialogFragment() {

    /**
     * Set in onCreateView. initView returns early while it is still null.
     */
    private var emojiList: RecyclerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            RecyclerView(inflater.context).also { emojiList = it }

    override fun onStart() {
        super.onStart()
        // The window exists only after the dialog is created, which is why the layout is applied
        // here and not in onCreateView.
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /** Fills the sheet with the emoji list. */
    protected fun initView() {
        val list = emojiList ?: return
        val emojis = EmojiHelper.getEmojiList(requireContext())
        list.layoutManager = GridLayoutManager(requireContext(), COLUMNS)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(TextView(parent.context).apply {
                        textSize = 28f
                        gravity = Gravity.CENTER
                    }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // Each bind gives the listener the emoji for the cell's current position, so a
                // recycled cell reports its new emoji and not its old one.
                val emoji = emojis[position]
                (holder.itemView as TextView).text = emoji
                holder.itemView.setOnClickListener { onEmojiItemClicked(emoji) }
            }

            override fun getItemCount() = emojis.size
        }
    }

    abstract fun onEmojiItemClicked(emojiContent: String)

    private companion object {
        const val COLUMNS = 7
    }
}
