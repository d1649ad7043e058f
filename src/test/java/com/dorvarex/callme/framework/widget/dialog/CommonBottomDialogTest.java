package com.dorvarex.callme.framework.widget.dialog;

import static org.junit.Assert.assertEquals;

import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The common bottom sheet is built over the activity it is given and shows at the bottom of the screen. */
@RunWith(RobolectricTestRunner.class)
public class CommonBottomDialogTest {

    @Test
    public void shownSheetSitsAtTheBottom() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CommonBottomDialog dialog = new CommonBottomDialog(host) { };
        dialog.setContentView(new FrameLayout(host));
        dialog.show();
        assertEquals(Gravity.BOTTOM, dialog.getWindow().getAttributes().gravity);
    }
}
