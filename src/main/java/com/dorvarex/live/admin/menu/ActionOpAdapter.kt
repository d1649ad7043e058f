/*
 * Binds a list of action items into a RecyclerView, each shown as a TextView with its icon drawn
 * above its label. Clicks pass through ClickThrottleListener. An accepted click runs the item's op
 * with a refresh callback that calls notifyItemChanged for that row. The row then re-binds and
 * picks up the item's current icon and text.
 */
package com.dorvarex.live.admin.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.live.R
import com.dorvarex.live.admin.adapter.ClickThrottleListener

internal class ActionOpAdapter(private val items:List<IActionItem>, private val context: Context):RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    class ActionItemViewHolder(itemView:View):RecyclerView.ViewHolder(itemView)
    /**
     * iconId and descId are read again on every bind, so they may depend on state that op changes.
     */
    interface IActionItem{
        val type:ActionOpBuilder.Type
        val iconId:Int
        val descId:Int
        fun op(refresh:()->Any)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as ActionItemViewHolder,position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = createItemViewHolder(parent,viewType)

    fun createItemViewHolder(parent: ViewGroup, viewType:Int):ActionItemViewHolder{
        return ActionItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.live_admin_item_action,parent,false))
    }

    override fun getItemCount() = items.size

    fun bindItem(holder: ActionItemViewHolder, position: Int){
        val view = holder.itemView as TextView
        // An out-of-range position returns early and leaves the row's view untouched.
        val item = items.getOrNull(position)?: return
        view.setText(item.descId)
        val dra = context.resources.getDrawable(item.iconId,null)
        // setCompoundDrawables draws at the drawable's existing bounds, so the bounds are set to
        // its minimum size first.
        dra.setBounds(0,0,dra.minimumWidth,dra.minimumHeight)
        view.setCompoundDrawables(null,dra,null,null)
        view.setOnClickListener(object : ClickThrottleListener() {
            override fun onClickAccepted(view: View?) {
                item.op {
                    notifyItemChanged(position)
                }
            }

            override fun onClickRejected() {
            }
        })
    }
}
