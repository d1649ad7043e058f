/*
 * Binds each LocalResource to an item_bg_music row that shows its name and duration. The play,
 * seek-bar and volume views are hidden, and the title icon appears only on the first row. Tapping
 * a row's select view passes the row position to onItemClick, then reports event 16043 with
 * LiveMusicManager's current music path under key3.
 */
package com.dorvarex.live.media

import android.content.Context
import android.view.View
import com.dorvarex.callme.framework.commonadapter.CommonAdapter
import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.live.R
import com.dralavo.imgselector.loader.LocalResource
import java.text.SimpleDateFormat
import java.util.TimeZone
import tv.athena.core.axis.ServiceAxis

class BgMusicAdapter(
    private val context: Context,
    private val dataList: List<LocalResource>) : CommonAdapter<LocalResource>(context, R.layout.item_bg_music, dataList) {

    /**
     * Set by the owning screen. While it is null, a tap still reports the event but does nothing
     * else.
     */
    var onItemClick: ((position: Int) -> Unit)? = null

    override fun convert(holder: CommonViewHolder?, resource: LocalResource?, position: Int) {
        holder?.setVisible(R.id.item_bg_music_iv_play, false)
        holder?.setVisible(R.id.item_bg_music_skb, false)
        holder?.setVisible(R.id.item_bg_music_iv_volume, false)
        holder?.setVisible(R.id.item_bg_music_tv_volume, false)
        holder?.setVisible(R.id.item_bg_music_iv_title, position == 0)

        holder?.setText(R.id.item_bg_music_tv_name, resource?.name)

        holder?.setText(R.id.item_bg_music_tv_name, resource?.name)
        // The duration is formatted as a time of day in GMT so milliseconds read as elapsed time;
        // for example 185000 ms shows as 00:03:05. Lengths of 24 hours or more wrap around because
        // of HH.
        val sdf = SimpleDateFormat("HH:mm:ss")
        sdf.timeZone = TimeZone.getTimeZone("GMT+0:00")
        holder?.setText(R.id.item_bg_music_tv_duration, sdf.format(resource?.durationMs))
        holder?.setOnClickListener(R.id.item_bg_music_tv_select, object : View.OnClickListener {
            override fun onClick(v: View?) {
                onItemClick?.invoke(position)
                // The music path is read at tap time, after onItemClick has run, so it reflects
                // any change that handler made.
                ServiceAxis.instance.getService(IEventReporter::class.java)?.reportEvent(
                    "16043",
                    "0001",
                    mapOf(Pair("key3", LiveMusicManager.getInstance().musicPath)))
            }
        })
    }
}
