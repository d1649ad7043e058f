package com.im.hide;

import static org.junit.Assert.assertEquals;

import com.hummer.im.Error;
import com.hummer.im.HMR;
import com.hummer.im.model.id.User;
import com.hummer.im.service.BlacklistService;
import com.im.api.IIM;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import tv.athena.core.axis.ServiceAxis;

/** Blocking the peer through IIM puts them on the IM blacklist; unblocking takes them off. */
@RunWith(RobolectricTestRunner.class)
public class BlockPeerTest {

    private static Boolean blocked(long uid) {
        List<Boolean> answer = new ArrayList<>();
        HMR.getService(BlacklistService.class).isBlocked(new User(uid), new HMR.CompletionArg<Boolean>() {
            @Override
            public void onSuccess(Boolean arg) {
                answer.add(arg);
            }

            @Override
            public void onFailed(Error err) {
            }
        });
        return answer.isEmpty() ? null : answer.get(0);
    }

    @Test
    public void blockThenUnblockPeer() throws Exception {
        ImTests.logIn(1001L, "me");
        IIM im = ServiceAxis.getService(IIM.class);
        List<String> results = new ArrayList<>();
        IIM.OnOpCompletion done = new IIM.OnOpCompletion() {
            @Override
            public void onOpSuccess() {
                results.add("ok");
            }

            @Override
            public void onOpFailed() {
                results.add("failed");
            }
        };
        im.moveToBlackList(2002L, done);
        ImTests.idleUntil(() -> results.size() == 1);
        assertEquals(Boolean.TRUE, blocked(2002L));
        im.removeToBlackList(2002L, done);
        ImTests.idleUntil(() -> results.size() == 2);
        assertEquals(Boolean.FALSE, blocked(2002L));
        assertEquals("[ok, ok]", results.toString());
    }
}
