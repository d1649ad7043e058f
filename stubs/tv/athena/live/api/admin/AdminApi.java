// Stand-in for the maker's live SDK admin api (tv.athena.live.api.admin; not served by any registry).
package tv.athena.live.api.admin;

import androidx.collection.ArrayMap;
import androidx.lifecycle.MutableLiveData;

import com.yy.liveplatform.proto.nano.LpfChannel;

import java.util.List;

import tv.athena.live.base.arch.IComponentApi;
import tv.athena.live.model.result.ChannelResult;

/** Room moderation: managers, muting, kicking and roles. */
public interface AdminApi extends IComponentApi {
    /** Outcome of an admin operation. */
    interface Callback {
        void onSuccess();

        void onFailed();
    }

    /** Answer to whether a user's chat is disabled. */
    interface QueryChatDisableUserCallback {
        void onQuery(Boolean result);
    }

    /** This user was kicked out of the room. */
    interface IKickOutCallback {
        void onKickOut();
    }

    void initAdminView(ArrayMap<String, Integer> viewResId);

    boolean isAdministor(long targetUid, long topSid);

    void isChatDisableUser(long targetUid, long topSid, QueryChatDisableUserCallback callback);

    void blockUserSpeaker(long targetUid, boolean op, Callback callback);

    void kickOutUser(long targetUid, int seconds, Callback callback);

    void addUserKickOutCallback(IKickOutCallback callback);

    void removeUserKickOutCallback();

    IKickOutCallback getUserKickOutCallback();

    void editChannelManager(long sid, long targetUid, boolean op, int channelRole, Callback callback);

    MutableLiveData<Integer> getChannelRole(long sid, long uid);

    MutableLiveData<ChannelResult<Integer>> transferChannelManager(long sid, long uid);

    MutableLiveData<List<LpfChannel.ChannelManager>> observeChannelManager();

    Integer getSelfChannelRole();
}
