package com.dorvarex.live;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.ViewModelProvider;

import com.dorvarex.live.athena.ComponentApiHolder;
import com.dorvarex.live.athena.ComponentRegistry;
import com.dorvarex.live.business.ILiveSdk;
import com.dorvarex.live.business.LiveSdkImpl;
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import kotlin.jvm.functions.Function1;
import tv.athena.live.api.IDataCallback;
import tv.athena.live.api.broadcast.bean.LinkMicParams;
import tv.athena.live.api.broadcast.bean.StartLiveParams;
import tv.athena.live.api.wath.WatchComponentApi;
import tv.athena.live.base.manager.ChannelInfo;
import tv.athena.live.basesdk.thunderblotwrapper.ThunderEventAdapter;

/**
 * Stands where the live platform's component layer (not in the build yet) answers the room: the
 * channel joins, the invite is sent, a view is placed for each stream, and the room's seat
 * listener and Thunder event listener are kept so a test can fire the partner's events.
 */
public class RoomSdkRecorder {
    public final SeatEventsRecorder seats = new SeatEventsRecorder();
    public final ChannelInfo channel = new ChannelInfo();
    public ThunderEventAdapter thunderEvents;
    public boolean joined;
    public String invitedSid;
    public int micPosition = 1;
    public Boolean frontCamera;
    /** The last message the room sent to itself: type, text and props. */
    public Object[] selfMessage;
    /** The room's chat room as the component layer builds it, so its public screen shows those messages. */
    private ILiveSdk chatRoom;

    private ILiveSdk chatRoom() {
        if (chatRoom == null) chatRoom = new LiveSdkImpl(new ComponentApiHolder(ComponentRegistry.createNormalManager(0L, 0L)));
        return chatRoom;
    }

    @SuppressWarnings("unchecked")
    private final WatchComponentApi watcher = (WatchComponentApi) Proxy.newProxyInstance(
            WatchComponentApi.class.getClassLoader(), new Class<?>[]{WatchComponentApi.class}, (proxy, method, args) -> {
                if (method.getName().equals("setMicInfoListener") && args[0] != null) {
                    ((Function1<Object, Object>) args[0]).invoke(seats);
                }
                return null;
            });

    public final ILiveSdk sdk = (ILiveSdk) Proxy.newProxyInstance(ILiveSdk.class.getClassLoader(),
            new Class<?>[]{ILiveSdk.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "getCommonViewModel": return channel;
                    case "getWatcherApi": return watcher;
                    case "registerAbsThunderEventListener": thunderEvents = (ThunderEventAdapter) args[0]; return null;
                    case "hasJoinMediaChannel": return joined;
                    case "joinMediaChannel":
                        joined = true;
                        ((IDataCallback<Integer>) args[2]).onDataLoaded(0);
                        return null;
                    case "startPreview":
                    case "addVideo":
                        ViewGroup container = (ViewGroup) args[args.length - 1];
                        container.addView(new FrameLayout(container.getContext()));
                        return null;
                    case "bindLiveInfoAndSendInvite":
                        StartLiveParams start = (StartLiveParams) args[0];
                        invitedSid = start.getTargetSid();
                        start.getCallback().onDataLoaded(0);
                        ((LinkMicParams) args[1]).getInviteCallback().onDataLoaded(new LpfLiveinterconnect.InviteLiveInterconnectResp());
                        return null;
                    case "getMicPositionByUid": return micPosition;
                    case "switchCamera": frontCamera = (Boolean) args[0]; return null;
                    case "getChatRoomApi": return chatRoom().getChatRoomApi();
                    case "sendMessageToSelf": selfMessage = args; return method.invoke(chatRoom(), args);
                    case "startPublishStream":
                    case "stopPublishStream":
                    case "setAudioConfig": return 0;
                    case "hashCode": return System.identityHashCode(proxy);
                    case "equals": return proxy == args[0];
                    default: return method.getReturnType() == boolean.class ? false : null;
                }
            });

    /** Hands this SDK to the room's view model before the room first asks for it. */
    public void installInto(LiveViewModel model) throws Exception {
        Field field = LiveViewModel.class.getDeclaredField("mLiveSdkImpl");
        field.setAccessible(true);
        field.set(model, sdk);
    }

    /** Opens the live room that a call started, with this SDK installed. */
    public ActivityController<LiveActivity> open(Intent started) throws Exception {
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class, started);
        installInto(new ViewModelProvider(controller.get()).get(LiveViewModel.class));
        return controller.setup();
    }
}
