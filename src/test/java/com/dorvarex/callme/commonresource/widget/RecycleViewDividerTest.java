/*
 * Lays out a two-row vertical RecyclerView with a divider decoration and records every rectangle
 * the decoration paints, to check where each divider line lands. The list is measured and laid out
 * at a fixed 500 by 1000 size so the row positions are known. Then the decoration's onDraw is
 * called directly with a recording canvas, and no real rendering happens.
 */
package com.dorvarex.callme.commonresource.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The divider of a vertical list is drawn in the space reserved below each row. */
@RunWith(RobolectricTestRunner.class)
public class RecycleViewDividerTest {
    @Test
    public void verticalListGetsLinesBelowEachRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The list is never attached to the activity's window, so measure and layout below are
        // called by hand.
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                // Each row is 100 px tall, which fixes the expected divider tops.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        // The third argument matches the 2 px line thickness seen in the expected rectangles.
        RecycleViewDivider divider = new RecycleViewDivider(activity, LinearLayoutManager.VERTICAL, 2, Color.RED, 0, 0);
        list.addItemDecoration(divider);
        list.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        // Layout must follow measure so the LinearLayoutManager places the children. The offsets
        // the decoration reserves push the second row down to 102.
        list.layout(0, 0, 500, 1000);

        List<RectF> rects = new ArrayList<>();
        // Only drawRect is overridden, so any other drawing call the decoration makes is not
        // recorded.
        Canvas canvas = new Canvas() {
            @Override
            public void drawRect(float left, float top, float right, float bottom, @NonNull Paint paint) {
                rects.add(new RectF(left, top, right, bottom));
            }
        };
        divider.onDraw(canvas, list, new RecyclerView.State());

        // Row 0 spans 0 to 100, and its 2 px divider spans 100 to 102. Row 1 starts at 102 because
        // of the reserved offset, spans 102 to 202, and its divider spans 202 to 204. Left 0 and
        // right 500 are the list's full width.
        assertEquals("[RectF(0.0, 100.0, 500.0, 102.0), RectF(0.0, 202.0, 500.0, 204.0)]", rects.toString());
    }
}
