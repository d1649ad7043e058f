package com.dorvarex.live.admin.menu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yy.liveplatform.proto.nano.LpfChannel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.athena.service.backend.Backend;

/** Room admin menu: muting and kicking out go to the channel server for the chosen user. */
@RunWith(RobolectricTestRunner.class)
public class MenuOperateImplTest {
    @After
    public void tearDown() {
        Backend.reset();
    }

    @Test
    public void blockAndKickOutTargetTheChosenUserInTheRoom() {
        Backend.replyMessage("lpfChannel", "disableUsers", new LpfChannel.DisableUserResp());
        Backend.replyMessage("lpfChannel", "kickUsers", new LpfChannel.KickUserResp());
        IMenuOperate.Callback ignored = new IMenuOperate.Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(int code, String msg) {
            }
        };
        MenuOperateImpl menu = new MenuOperateImpl(42L, 500L);

        menu.block(true, ignored);
        menu.kickOut(ignored);
        shadowOf(Looper.getMainLooper()).idle();

        LpfChannel.DisableUserReq block = Backend.lastRequest("lpfChannel", "disableUsers").parse(new LpfChannel.DisableUserReq());
        assertEquals(500L, block.sid);
        assertArrayEquals(new long[]{42L}, block.uids);
        LpfChannel.KickUserReq kick = Backend.lastRequest("lpfChannel", "kickUsers").parse(new LpfChannel.KickUserReq());
        assertEquals(500L, kick.sid);
        assertArrayEquals(new long[]{42L}, kick.uids);
    }
}
