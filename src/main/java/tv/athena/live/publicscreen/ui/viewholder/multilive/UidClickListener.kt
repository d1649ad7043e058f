/*
 * Click listener that publishes an AvatarClickEvent carrying its fixed uid on the default RxBus on
 * every click.
 */
package tv.athena.live.publicscreen.ui.viewholder.multilive

import android.view.View
import com.selnovel.live.publicscreen.event.AvatarClickEvent
import com.dorvarex.callme.framework.rxbus.RxBus

internal class UidClickListener(val uid: Long) : View.OnClickListener {
    override fun onClick(v: View?) {
        RxBus.getDefault().publish(AvatarClickEvent(uid))
    }
}
