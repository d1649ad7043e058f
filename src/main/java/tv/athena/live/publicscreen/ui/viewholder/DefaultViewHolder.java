/*
 * A holder whose bind does nothing, so its view shows only what the inflated layout already
 * contains.
 */
package tv.athena.live.publicscreen.ui.viewholder;

import android.content.Context;
import android.view.View;

import com.selnovel.live.publicscreen.viewholder.BaseViewHolder;

import tv.athena.live.api.chatroom.IChatInfo;

public class DefaultViewHolder extends BaseViewHolder  {

    public DefaultViewHolder(Context context, View itemView) {
        super(context, itemView);

    }

    @Override
    public void bind(IChatInfo chatInfo) {

    }
}
