/*
 * Tests of AssessMatchMakerViewModel.commitEvaluation against the Backend fake. Each test
 * registers a canned success or failure, the view model submits, and the main looper is idled. The
 * test then checks the requests sent, their JSON, and the model's result, stored type and
 * submitting flag. Backend is reset after each test.
 */
package com.dorvarex.live.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.athena.service.backend.Backend;
import tv.athena.service.backend.Request;

/** After the call the user rates it; the rating goes to callme_api.commitEvaluation. */
@RunWith(RobolectricTestRunner.class)
public class AssessMatchMakerViewModelTest {
    @After
    public void tearDown() {
        Backend.reset();
    }

    @Test
    public void ratingIsSentOnceAndTheServerAnswerIsShown() {
        Backend.reply("callme_api", "commitEvaluation", "{\"boolVal\":true}");
        AssessMatchMakerViewModel model = new AssessMatchMakerViewModel(RuntimeEnvironment.getApplication());

        // Both calls happen before the looper is idled, so the second arrives while the first has
        // no answer yet. The assertions show it sends nothing.
        model.commitEvaluation(42L, 7L, 2, "rude", "");
        model.commitEvaluation(42L, 7L, 1, "", "");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, Backend.requests("callme_api", "commitEvaluation").size());
        Request sent = Backend.lastRequest("callme_api", "commitEvaluation");
        assertTrue(sent.getJson(), sent.getJson().contains("\"toUid\":42"));
        assertTrue(sent.getJson(), sent.getJson().contains("\"evaluationType\":2"));
        // The server's boolVal true becomes the result, and type 2 from the sent rating is kept as
        // the model's evaluation type.
        assertEquals(Boolean.TRUE, model.getEvaluationResult().getValue());
        assertEquals(2, model.getEvaluationType());
        assertFalse(model.getSubmitting());
    }

    @Test
    public void failedRatingShowsFalseKeepsTheOldTypeAndAllowsARetry() {
        // The canned failure returns code 500 with a message instead of a reply body.
        Backend.fail("callme_api", "commitEvaluation", 500, "busy");
        AssessMatchMakerViewModel model = new AssessMatchMakerViewModel(RuntimeEnvironment.getApplication());

        model.commitEvaluation(42L, 7L, 2, "", "");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Boolean.FALSE, model.getEvaluationResult().getValue());
        // The type stays at its initial 0 because only a success stores it. Submitting is false
        // again, so a retry can go out.
        assertEquals(0, model.getEvaluationType());
        assertFalse(model.getSubmitting());
    }
}
