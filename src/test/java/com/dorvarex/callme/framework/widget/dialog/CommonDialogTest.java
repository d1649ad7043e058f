/*
 * Builds CommonDialog with its chained setters over a plain FragmentActivity, shows it and reads
 * its views by the ids in ResourceIds. One test checks the texts, the hidden negative button and
 * the positive callback. The other checks that a message set after a message-less show is visible
 * on the next show.
 */
package com.dorvarex.callme.framework.widget.dialog;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dorvarex.callme.framework.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The confirm dialog shows its texts, can hide its cancel button and reports the button pressed. */
@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {
    @Test
    public void confirmDialogShowsTextsAndReportsClicks() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        // The setters return the dialog, so they chain. setHideNegative(true) hides the cancel
        // button once the dialog is shown.
        CommonDialog dialog = new CommonDialog(activity)
                .setTitle("Delete")
                .setMessage("Really?")
                .setPositiveText("Yes")
                .setHideNegative(true)
                .setBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        clicks.add("positive");
                    }

                    @Override
                    public void onNegativeClick() {
                        clicks.add("negative");
                    }
                });
        // The assertions read the views only after show, when the dialog has built its content.
        dialog.show();
        assertEquals("Delete", ((TextView) dialog.findViewById(ResourceIds.id.tv_title)).getText().toString());
        assertEquals("Really?", ((TextView) dialog.findViewById(ResourceIds.id.message)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(ResourceIds.id.negative).getVisibility());
        // The negative button is never clicked, so clicks holds only positive.
        dialog.findViewById(ResourceIds.id.positive).performClick();
        assertEquals("[positive]", clicks.toString());
    }

    @Test
    public void aMessageSetAfterAnEmptyShowAppearsOnTheNextShow() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommonDialog dialog = new CommonDialog(activity).setTitle("Notice");
        dialog.show();
        // With no message set, the message view is gone.
        assertEquals(View.GONE, dialog.findViewById(ResourceIds.id.message).getVisibility());
        dialog.dismiss();

        // The same instance is reused, so show must apply the new message and make its view
        // visible again.
        dialog.setMessage("Now with text");
        dialog.show();
        TextView message = dialog.findViewById(ResourceIds.id.message);
        assertEquals("Now with text", message.getText().toString());
        assertEquals(View.VISIBLE, message.getVisibility());
    }
}
