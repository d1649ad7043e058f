/*
 * Shows a room-entry line in a multi-person live room: a tip with the user's nickname, a role tag,
 * the avatar and its decoration. bind parses the message's JSON extra and fills the row only when
 * the multi-live flag key is present; otherwise the content group stays hidden. The item view's
 * tag holds the bound message so the asynchronous privilege callback can tell whether the view has
 * since been rebound. The avatar view kept in avatarView lets recycle, called from
 * LiveRoomChatAdapter, clear its decoration.
 */
package tv.athena.live.publicscreen.ui.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selnovel.live.publicscreen.viewholder.BaseViewHolder;
import com.selnovel.live.publicscreen.event.AvatarClickEvent;
import com.dorvarex.callme.commonresource.entity.AvatarDecoration;
import com.dorvarex.callme.commonresource.entity.Privilege;
import com.dorvarex.callme.commonresource.widget.AvatarMedalView;
import com.dorvarex.callme.framework.glide.GlideHelper;
import com.dorvarex.callme.framework.rxbus.RxBus;
import com.dorvarex.callme.personal.api.IUserInfoService;
import com.dorvarex.live2.api.IMultiLiveRoomInfoMgr;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import tv.athena.core.axis.ServiceAxis;
import tv.athena.live.component.business.chatroom.core.model.ChatRoomMessage;
import tv.athena.live.module.resources.R;

public class EntranceWaterViewHolder extends BaseViewHolder<ChatRoomMessage> {

    // 当前的头像，回收时需要把挂件资源释放
    private AvatarMedalView avatarView;

    public EntranceWaterViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void bind(final ChatRoomMessage chatRoomMessage) {
        itemView.setTag(chatRoomMessage);

        // Hidden first so a reused view shows nothing unless the multi-live branch turns it back
        // on.
        itemView.findViewById(R.id.group1).setVisibility(View.GONE);
        // Captured before the null check, so recycle can clear this view's decoration even when no
        // message was bound.
        avatarView = itemView.findViewById(R.id.iv_avatar);
        if (chatRoomMessage == null) return;
        if (chatRoomMessage.extra != null && !chatRoomMessage.extra.isEmpty()) {
            Gson gson = new Gson();
            // Gson maps JSON numbers to Double in an Object-valued map, which is why the sex value
            // is read through Number.
            Map<String, Object> ext =
                    gson.fromJson(chatRoomMessage.extra,
                            TypeToken.getParameterized(Map.class, String.class, Object.class).getType());
            // Only the key's presence is checked, not its value; extras without it leave the row
            // hidden.
            if (ext.containsKey("multiLivePubScreenKeyFlag")) {
                bindMultiLiveMessage(ext, chatRoomMessage);
            }
        }
    }

    private void bindMultiLiveMessage(@NonNull Map<String, Object> ext, @NonNull ChatRoomMessage chatRoomMessage) {
        itemView.findViewById(R.id.group1).setVisibility(View.VISIBLE);
        // The nickname from the extras wins; the message's own nickName is used only when the
        // extras lack that key.
        String tip = null;
        Object nickNameObj = ext.get("multiLivePubScreenKeyNickName");
        if (nickNameObj != null) {
            tip = context.getResources().getString(R.string.multi_live_entrace_water, nickNameObj.toString());
        } else {
            tip = context.getResources().getString(R.string.multi_live_entrace_water, chatRoomMessage.nickName);
        }
        // Defaults to 1; a non-numeric value throws in the cast and is swallowed, keeping 1. For
        // example, JSON 2 parses as 2.0, intValue gives 2 and the female icon is chosen; every
        // other value gets the male icon.
        int sex = 1;
        Object sexObj = ext.get("multiLivePubScreenKeySex");
        if (sexObj != null) {
            try {
                // Gson 解析出的数字为 Double
                sex = ((Number) sexObj).intValue();
            } catch (Throwable e) {
            }
        }
        int defaultIconRes = (sex == 2) ? R.drawable.default_female_icon : R.drawable.default_male_icon;
        String avatarUrl = null;
        Object acatarObj = ext.get("multiLivePubScreenKeyAvatar");
        if (acatarObj != null) {
            avatarUrl = acatarObj.toString();
        }
        TextView specialTag = itemView.findViewById(R.id.special_tag);
        if (specialTag != null) {
            // Host is checked before admin, so a user who is both gets the host tag; everyone
            // else, or any user when the Context lacks room info, gets no tag.
            if (isHostUser(chatRoomMessage.uid)) {
                specialTag.setVisibility(View.VISIBLE);
                specialTag.setText(R.string.tag_host);
                specialTag.setBackgroundResource(R.drawable.multi_host_tag_bg);
            } else if (isAdminUser(chatRoomMessage.uid)) {
                specialTag.setVisibility(View.VISIBLE);
                specialTag.setText(R.string.tag_admin);
                specialTag.setBackgroundResource(R.drawable.multi_admin_tag_bg);
            } else {
                specialTag.setVisibility(View.GONE);
            }
        }

        if (!TextUtils.isEmpty(tip)) {
            TextView msgTv = itemView.findViewById(R.id.tv_message);
            msgTv.setText(tip);
        }
        ImageView avatarImage = ((AvatarMedalView) itemView.findViewById(R.id.iv_avatar)).getAvatarView();
        ImageView medalView = ((AvatarMedalView) itemView.findViewById(R.id.iv_avatar)).getMedalView();
        // The default icon is loaded first so the avatar shows something at once; a URL then
        // replaces it with a circle-cropped image that uses the same icon as placeholder.
        GlideHelper.with(itemView)
                .load(defaultIconRes)
                .into(avatarImage);
        //头像
        if (avatarUrl != null) {
            GlideHelper.with(itemView)
                    .load(avatarUrl)
                    .circleCrop()
                    .placeholder(defaultIconRes)
                    .into(avatarImage);
        } else {
            GlideHelper.with(itemView)
                    .load(defaultIconRes)
                    .into(avatarImage);
        }
        // A uid of 0 or below skips the decoration fetch and clears the click listener.
        if (chatRoomMessage.uid <= 0) {
            itemView.findViewById(R.id.iv_avatar).setOnClickListener(null);
            return;
        }
        Long[] uids = new Long[]{chatRoomMessage.uid};
        // 拉取挂具
        ServiceAxis.INSTANCE.getService(IUserInfoService.class).getUserPrivilege(uids,
                (Function1<Map<Long, Privilege>, Unit>) map -> {
                    // The view was rebound while privileges were loading; drawing now would put
                    // this user's decoration on another row.
                    if (itemView.getTag() != chatRoomMessage) {
                        return Unit.INSTANCE;
                    }
                    // A uid missing from the result gives a null decoration, which is passed to
                    // loadDecoration as is after the medal image is cleared.
                    AvatarDecoration decoration = (map.get(chatRoomMessage.uid) != null ? map.get(chatRoomMessage.uid).getAvatarDecoration("dynamic", "simHead") : null);
                    medalView.setImageResource(0);
                    ((AvatarMedalView) itemView.findViewById(R.id.iv_avatar)).loadDecoration(decoration);
                    return Unit.INSTANCE;
                });
        //点击头像
        itemView.findViewById(R.id.iv_avatar).setOnClickListener(v -> onAvatarClick(chatRoomMessage, v));
    }

    private static void onAvatarClick(ChatRoomMessage chatRoomMessage, View v) {
        // Publishes the uid of the tapped avatar as an AvatarClickEvent on the default RxBus.
        RxBus.getDefault().publish(new AvatarClickEvent(chatRoomMessage.uid));
    }


    private boolean isAdminUser(long uid) {
        // Role checks need the holder's Context to implement IMultiLiveRoomInfoMgr; with any other
        // Context both checks return false.
        if (context instanceof IMultiLiveRoomInfoMgr) {
            return ((IMultiLiveRoomInfoMgr) context).isAdmin(uid);
        }
        return false;
    }

    private boolean isHostUser(long uid) {
        if (context instanceof IMultiLiveRoomInfoMgr) {
            return ((IMultiLiveRoomInfoMgr) context).isHost(uid);
        }
        return false;
    }

    // 回收时需要把挂件资源释放
    public void recycle() {
        // Does nothing until bind has found an avatar view on this holder.
        if (avatarView != null) {
            avatarView.clearDecoration();
        }
    }
}
