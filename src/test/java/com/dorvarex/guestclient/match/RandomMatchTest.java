package com.dorvarex.guestclient.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import com.dorvarex.guestclient.bean.MatchTypeBean;
import java.util.List;
import kotlin.Pair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import tv.athena.service.backend.Backend;

/** Issue 8 jobs 1 and 2: a random match, its no-coins answer, and the match type list with its prices. */
@RunWith(RobolectricTestRunner.class)
public class RandomMatchTest {
    private MatchUserViewModel model;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        model = new MatchUserViewModel(app);
    }

    @After
    public void tearDown() {
        Backend.reset();
    }

    @Test
    public void aMatchFindsTheAnchorTheServerAssigns() throws Exception {
        Backend.reply("callme_api", "startUserMatch", "{\"id\":55,\"sid\":9001,\"userInfoVO\":{\"uid\":777}}");

        assertTrue(model.startMatchUser(1));
        assertFalse("a second tap while matching sends nothing", model.startMatchUser(1));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(777L, model.getMatchResult().getValue().getUserInfoVO().getUid());
        assertEquals(9001L, model.getMatchResult().getValue().getSid());
        LoadStatus status = model.getMatchStatus().getValue();
        assertEquals(0, status.getState());
        assertEquals(new Pair<>(1, 55L), status.getData());
        assertEquals("1", new JSONObject(Backend.lastRequest("callme_api", "startUserMatch").getJson()).getString("matchType"));
        assertEquals(1, Backend.requests("callme_api", "startUserMatch").size());
    }

    @Test
    public void noCoinsAnswersWithCode100AndNoMatch() {
        Backend.reply("callme_api", "startUserMatch", "{\"id\":55}", 100, "no coins");

        model.startMatchUser(0);
        shadowOf(Looper.getMainLooper()).idle();

        LoadStatus status = model.getMatchStatus().getValue();
        assertEquals(2, status.getState());
        assertEquals(100, status.getData());
        assertEquals(null, model.getMatchResult().getValue());
    }

    @Test
    public void matchTypesComeWithTheChargedState() {
        Backend.reply("callme_api", "queryUserMatchTypeList",
                "[{\"id\":0,\"name\":\"Random\",\"price\":0},{\"id\":1,\"name\":\"Female\",\"price\":20}]");
        Backend.reply("callme_api", "isCharged", "{\"boolVal\":true}");

        model.refreshMatchTypes();
        shadowOf(Looper.getMainLooper()).idle();

        Pair<List<MatchTypeBean>, Boolean> types = model.getMatchTypeList().getValue();
        assertEquals(2, types.getFirst().size());
        assertEquals("Female", types.getFirst().get(1).getName());
        assertEquals(20, types.getFirst().get(1).getPrice());
        assertEquals(Boolean.TRUE, types.getSecond());
    }
}
