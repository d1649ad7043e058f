/*
 * Robolectric tests for the room admin menu. One checks that MenuOperateImpl's block and kickOut
 * send disableUsers and kickUsers to lpfChannel with the menu's channel id and target uid. The
 * other checks that ActionOpAdapter renders the label of the action it is given. The Backend fake
 * is primed with canned replies before the calls and read for its recorded requests afterwards.
 */
package com.dorvarex.live.admin.menu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorvarex.live.R;
import com.yy.liveplatform.proto.nano.LpfChannel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import kotlin.jvm.functions.Function0;

import tv.athena.service.backend.Backend;

/** Room admin menu: muting and kicking out go to the channel server for the chosen user. */
@RunWith(RobolectricTestRunner.class)
public class MenuOperateImplTest {
    @After
    public void tearDown() {
        // Clears the canned replies and recorded requests that Backend keeps, so they do not leak
        // into the next test.
        Backend.reset();
    }

    @Test
    public void blockAndKickOutTargetTheChosenUserInTheRoom() {
        // Replies are registered before the menu calls, so each request gets an empty success
        // response.
        Backend.replyMessage("lpfChannel", "disableUsers", new LpfChannel.DisableUserResp());
        Backend.replyMessage("lpfChannel", "kickUsers", new LpfChannel.KickUserResp());
        // The callback ignores both outcomes because only the outgoing requests are checked.
        IMenuOperate.Callback ignored = new IMenuOperate.Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(int code, String msg) {
            }
        };
        // As the assertions show, the first argument ends up in uids and the second in sid: user
        // 42 in channel 500.
        MenuOperateImpl menu = new MenuOperateImpl(42L, 500L);

        menu.block(true, ignored);
        menu.kickOut(ignored);
        // Idling lets both requests run before they are read back.
        shadowOf(Looper.getMainLooper()).idle();

        // parse decodes the recorded bytes into the given empty message so its fields can be
        // compared.
        LpfChannel.DisableUserReq block = Backend.lastRequest("lpfChannel", "disableUsers").parse(new LpfChannel.DisableUserReq());
        assertEquals(500L, block.sid);
        assertArrayEquals(new long[]{42L}, block.uids);
        LpfChannel.KickUserReq kick = Backend.lastRequest("lpfChannel", "kickUsers").parse(new LpfChannel.KickUserReq());
        assertEquals(500L, kick.sid);
        assertArrayEquals(new long[]{42L}, kick.uids);
    }

    /** The menu's rows show the actions it is given. */
    @Test
    public void actionMenuShowsItsActions() {
        Context context = RuntimeEnvironment.getApplication();
        // A single kick action; op does nothing because the test only renders the row.
        ActionOpAdapter.IActionItem kick = new ActionOpAdapter.IActionItem() {
            public ActionOpBuilder.Type getType() { return ActionOpBuilder.Type.KickOffOp; }
            public int getIconId() { return R.drawable.ico_kick_off; }
            public int getDescId() { return R.string.kick_out; }
            public void op(Function0<?> refresh) { }
        };
        ActionOpAdapter menu = new ActionOpAdapter(Collections.singletonList(kick), context);
        // The row is created and bound by hand without a RecyclerView. Its itemView is itself the
        // TextView, as the cast below requires.
        ActionOpAdapter.ActionItemViewHolder row = menu.createItemViewHolder(new FrameLayout(context), 0);
        menu.bindItem(row, 0);
        assertEquals(1, menu.getItemCount());
        assertEquals(context.getString(R.string.kick_out), ((TextView) row.itemView).getText().toString());
    }
}
