/*
 * Opens the private-photo unlock offer through the service with three callbacks that record which
 * path was taken, then checks both unlock buttons and cancelling. showOffer idles the looper so
 * the dialog fragment is committed under its tag before the lookup. The chosen list is an instance
 * field, and JUnit creates a new instance for each test, so every test starts with it empty.
 */
package com.dorvarex.callme.personal.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.dorvarex.callme.personal.R;
import com.dorvarex.callme.personal.api.IViewPrivatePicService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kotlin.Unit;
import tv.athena.core.axis.ServiceAxis;

/** A locked private photo offers unlocking with coins or with VIP; backing out cancels. */
@RunWith(RobolectricTestRunner.class)
public class ViewPrivatePicServiceTest {

    /**
     * One entry per callback, in the order they fire.
     */
    private final List<String> chosen = new ArrayList<>();

    private DialogFragment showOffer() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The callbacks are Kotlin functions, so each lambda returns Unit.INSTANCE after recording
        // its choice.
        ServiceAxis.getService(IViewPrivatePicService.class).showViewPicRechargeDialog(host, 0,
                () -> { chosen.add("coins"); return Unit.INSTANCE; },
                () -> { chosen.add("vip"); return Unit.INSTANCE; },
                () -> { chosen.add("cancel"); return Unit.INSTANCE; });
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment offer = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("ViewPicRechargeDialog");
        assertNotNull(offer);
        return offer;
    }

    @Test
    public void unlockButtonsLeadToCoinsAndToVip() {
        DialogFragment offer = showOffer();
        // The single-photo button must lead to the coins callback and the all-photos button to the
        // VIP callback.
        offer.requireView().findViewById(R.id.unlock_1_photo_icon_btn).performClick();
        offer.requireView().findViewById(R.id.unlock_all_photo_icon_btn).performClick();
        assertEquals(Arrays.asList("coins", "vip"), chosen);
    }

    @Test
    public void backingOutOfTheOfferCancels() {
        DialogFragment offer = showOffer();
        // cancel() is what a back press triggers on a cancelable dialog; the idle lets the cancel
        // handling run before the check that only "cancel" was recorded.
        offer.requireDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("cancel"), chosen);
    }
}
