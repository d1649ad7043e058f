/*
 * Test double for MicInfoListener that stores each callback a room registers in a public field. A
 * test can then invoke micInfo, stream or liveStatus itself to fire seat, stream and live-status
 * events. Each field stays null until its registration method runs, and a later registration
 * replaces the stored action. Two static helpers build the LineStreamInfo and user arguments those
 * callbacks take.
 */
package com.dorvarex.live;

import com.yy.liveplatform.proto.nano.LpfUser;

import java.util.Collections;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function5;
import kotlin.jvm.functions.Function6;
import tv.athena.live.api.wath.LiveStatus;
import tv.athena.live.api.wath.MediaProtocol;
import tv.athena.live.api.wath.MicInfoListener;
import tv.athena.live.api.wath.MicInfoV2;
import tv.athena.live.api.wath.bean.LineStreamInfo;

/** Keeps the seat actions a room hands to the watch api, so a test can fire seat events. */
public class SeatEventsRecorder implements MicInfoListener {
    public Function2<Integer, MicInfoV2, Unit> micInfo;
    public Function5<Integer, LiveStatus, Integer, LineStreamInfo, LpfUser.UserInfo, Unit> stream;
    public Function6<Integer, Long, LiveStatus, Integer, LineStreamInfo, LpfUser.UserInfo, Unit> liveStatus;

    @Override
    public void onMicInfoChange(Function2<? super Integer, ? super MicInfoV2, Unit> action) {
        // The unchecked cast narrows the wildcard type so tests can call invoke with concrete
        // arguments; because of erasure it costs nothing at runtime.
        micInfo = (Function2<Integer, MicInfoV2, Unit>) action;
    }

    @Override
    public void onStreamChange(Function5<? super Integer, ? super LiveStatus, ? super Integer, ? super LineStreamInfo, ? super LpfUser.UserInfo, Unit> action) {
        stream = (Function5<Integer, LiveStatus, Integer, LineStreamInfo, LpfUser.UserInfo, Unit>) action;
    }

    @Override
    public void onMicLiveStatusChange(Function6<? super Integer, ? super Long, ? super LiveStatus, ? super Integer, ? super LineStreamInfo, ? super LpfUser.UserInfo, Unit> action) {
        liveStatus = (Function6<Integer, Long, LiveStatus, Integer, LineStreamInfo, LpfUser.UserInfo, Unit>) action;
    }

    /**
     * The uid's decimal text fills the string slot after the stream id (42 gives "42"). The lists
     * are empty and the other arguments are fixed.
     */
    public static LineStreamInfo stream(long uid, String streamId) {
        return new LineStreamInfo(1, "900", uid, streamId, String.valueOf(uid), Collections.<Long>emptyList(), 1,
                MediaProtocol.THUNDER_BOLOT, Collections.<String>emptyList(), "", 0, 0, 0, 0, "", null);
    }

    /**
     * Only uid and nickName are set; every other field keeps the nano message default.
     */
    public static LpfUser.UserInfo user(long uid, String nick) {
        LpfUser.UserInfo info = new LpfUser.UserInfo();
        info.uid = uid;
        info.nickName = nick;
        return info;
    }
}
