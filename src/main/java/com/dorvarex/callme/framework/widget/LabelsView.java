/*
 * Builds one styled TextView per item and keeps two lists: datas, indexed by child position, and
 * selected, the chosen positions in the order they were chosen. A tap goes through onLabelTapped,
 * which changes the selection through setSelected before telling the click listener, so that
 * listener already sees the new state. setLabels resets the views and both lists, so a refill
 * loses any selection.
 */
package com.dorvarex.callme.framework.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorvarex.callme.framework.R;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Labels laid out in wrapping rows, one TextView per item, each on its own rounded
 * GradientDrawable (callers recolour it). A tap reports the label; with a select type other than
 * NONE a tap also toggles its selection (SINGLE keeps at most one selected).
 */
public class LabelsView extends FlexboxLayout {

    public enum SelectType { NONE, SINGLE, MULTI }

    public interface LabelTextProvider<T> {
        CharSequence getLabelText(TextView label, int position, T data);
    }

    public interface OnLabelClickListener {
        void onLabelClick(TextView label, Object data, int position);
    }

    public interface OnLabelSelectChangeListener {
        void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position);
    }

    /**
     * Index i holds the data of child view i. setSelected and the getters depend on views and data
     * staying in step.
     */
    private final List<Object> datas = new ArrayList<>();
    /**
     * Holds positions, boxed as Integer. setSelected removes with Integer.valueOf so the entry is
     * removed by value, not by index.
     */
    private final List<Integer> selected = new ArrayList<>();
    private SelectType selectType = SelectType.NONE;
    private OnLabelClickListener clickListener;
    private OnLabelSelectChangeListener selectChangeListener;

    public LabelsView(Context context) {
        this(context, null);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlexWrap(FlexWrap.WRAP);
    }

    public <T> void setLabels(List<T> labels, LabelTextProvider<T> provider) {
        removeAllViews();
        datas.clear();
        selected.clear();
        // With a null list the view stays empty and the provider is never called.
        if (labels == null) return;
        // One padding value sets every size: twice it left and right, once it top and bottom and
        // for the right and bottom gaps. For example, 8 px gives 16 px sides and 8 px gaps.
        int pad = getResources().getDimensionPixelSize(R.dimen.label_padding);
        for (int i = 0; i < labels.size(); i++) {
            T data = labels.get(i);
            TextView label = new TextView(getContext());
            // Each label gets its own drawable, so setSelected can recolour one label without the
            // others.
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(getResources().getDimension(R.dimen.label_corner_radius));
            background.setColor(ContextCompat.getColor(getContext(), R.color.label_background));
            label.setBackground(background);
            label.setPadding(pad * 2, pad, pad * 2, pad);
            label.setGravity(Gravity.CENTER);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, pad, pad);
            // The label is added before the provider runs, so the provider receives a label
            // already in this layout.
            addView(label, lp);
            label.setText(provider.getLabelText(label, i, data));
            // Copied to a final local because the lambda cannot capture the changing loop index.
            final int position = i;
            label.setOnClickListener(v -> onLabelTapped(label, position));
            datas.add(data);
        }
    }

    private void onLabelTapped(TextView label, int position) {
        Object data = datas.get(position);
        if (selectType != SelectType.NONE) {
            // Tapping a selected label deselects it, even in SINGLE mode, so SINGLE also allows no
            // selection.
            boolean select = !selected.contains(position);
            if (select && selectType == SelectType.SINGLE && !selected.isEmpty()) {
                // In SINGLE mode the earlier selection, the only entry, is cleared first, so the
                // listener sees a deselect before the select.
                setSelected(selected.get(0), false);
            }
            setSelected(position, select);
        }
        if (clickListener != null) clickListener.onLabelClick(label, data, position);
    }

    private void setSelected(int position, boolean select) {
        if (select) selected.add(position); else selected.remove(Integer.valueOf(position));
        // The child index equals the position because setLabels adds the views in data order.
        TextView label = (TextView) getChildAt(position);
        label.setSelected(select);
        int color = select ? R.color.label_selected_background : R.color.label_background;
        ((GradientDrawable) label.getBackground()).setColor(ContextCompat.getColor(getContext(), color));
        if (selectChangeListener != null) {
            selectChangeListener.onLabelSelectChange(label, datas.get(position), select, position);
        }
    }

    public void setSelectType(SelectType selectType) {
        this.selectType = selectType;
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnLabelSelectChangeListener(OnLabelSelectChangeListener listener) {
        this.selectChangeListener = listener;
    }

    /** Positions of the selected labels, in the order they were selected. */
    public List<Integer> getSelectLabels() {
        // Returns a copy, so callers cannot change the selection through it.
        return new ArrayList<>(selected);
    }

    /** Data of the selected labels, in the order they were selected. */
    public List<Object> getSelectLabelDatas() {
        List<Object> result = new ArrayList<>();
        for (int position : selected) result.add(datas.get(position));
        return result;
    }
}
