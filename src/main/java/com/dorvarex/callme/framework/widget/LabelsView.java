package com.dorvarex.callme.framework.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Labels laid out in wrapping rows, one TextView each, with a rounded GradientDrawable background
 * that a LabelTextProvider may recolour. A tap calls the click listener; with a select type other
 * than NONE a tap also selects or unselects the label and calls the select-change listener.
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

    private final List<Object> labelDatas = new ArrayList<>();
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
        labelDatas.clear();
        selected.clear();
        if (labels == null) return;
        for (int i = 0; i < labels.size(); i++) {
            final T data = labels.get(i);
            final int position = i;
            final TextView label = new TextView(getContext());
            int pad = dp(8);
            label.setPadding(pad + pad / 2, pad / 2, pad + pad / 2, pad / 2);
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(dp(14));
            background.setColor(Color.LTGRAY);
            label.setBackground(background);
            label.setText(provider.getLabelText(label, position, data));
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLabelTapped(label, data, position);
                }
            });
            FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, dp(8), dp(8));
            addView(label, lp);
            labelDatas.add(data);
        }
    }

    private void onLabelTapped(TextView label, Object data, int position) {
        if (selectType != SelectType.NONE) {
            boolean nowSelected = !selected.contains(position);
            if (nowSelected && selectType == SelectType.SINGLE) {
                for (Integer old : new ArrayList<>(selected)) {
                    setLabelSelected(old, false);
                }
            }
            setLabelSelected(position, nowSelected);
        }
        if (clickListener != null) {
            clickListener.onLabelClick(label, data, position);
        }
    }

    private void setLabelSelected(int position, boolean isSelect) {
        if (isSelect) {
            selected.add(position);
        } else {
            selected.remove(Integer.valueOf(position));
        }
        TextView label = (TextView) getChildAt(position);
        label.setSelected(isSelect);
        if (selectChangeListener != null) {
            selectChangeListener.onLabelSelectChange(label, labelDatas.get(position), isSelect, position);
        }
    }

    public void setSelectType(SelectType selectType) {
        this.selectType = selectType;
        for (Integer old : new ArrayList<>(selected)) {
            setLabelSelected(old, false);
        }
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        clickListener = listener;
    }

    public void setOnLabelSelectChangeListener(OnLabelSelectChangeListener listener) {
        selectChangeListener = listener;
    }

    /** Positions of the selected labels, in the order they were selected. */
    public List<Integer> getSelectLabels() {
        return new ArrayList<>(selected);
    }

    public <T> List<T> getSelectLabelDatas() {
        List<T> datas = new ArrayList<>();
        for (Integer position : selected) {
            //noinspection unchecked
            datas.add((T) labelDatas.get(position));
        }
        return datas;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
