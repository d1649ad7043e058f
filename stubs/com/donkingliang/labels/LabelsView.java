// Stand-in for the LabelsView library (com.github.donkingliang:LabelsView, not served by a registry):
// a row of selectable text labels, with only the members the app calls.
package com.donkingliang.labels;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class LabelsView extends LinearLayout {

    public enum SelectType { NONE, SINGLE, MULTI }

    public interface LabelTextProvider<T> {
        CharSequence getLabelText(TextView label, int position, T data);
    }

    public interface OnLabelSelectChangeListener {
        void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position);
    }

    private SelectType selectType = SelectType.NONE;
    private final List<Object> labelDatas = new ArrayList<>();
    private final List<Integer> selected = new ArrayList<>();
    private OnLabelSelectChangeListener selectChangeListener;

    public LabelsView(Context context) {
        this(context, null);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setSelectType(SelectType type) {
        selectType = type;
        clearAllSelect();
    }

    public <T> void setLabels(List<T> labels, LabelTextProvider<T> provider) {
        removeAllViews();
        labelDatas.clear();
        selected.clear();
        if (labels == null) return;
        for (int i = 0; i < labels.size(); i++) {
            final int position = i;
            T data = labels.get(i);
            labelDatas.add(data);
            TextView label = new TextView(getContext());
            label.setPadding(24, 12, 24, 12);
            label.setText(provider.getLabelText(label, i, data));
            label.setOnClickListener(v -> toggle((TextView) v, position));
            addView(label);
        }
    }

    private void toggle(TextView label, int position) {
        if (selectType == SelectType.NONE) return;
        boolean select = !selected.contains(position);
        if (select && selectType == SelectType.SINGLE) {
            for (Integer old : new ArrayList<>(selected)) {
                setSelected(old, false);
            }
        }
        setSelected(position, select);
    }

    private void setSelected(int position, boolean select) {
        TextView label = (TextView) getChildAt(position);
        if (select) selected.add(position); else selected.remove(Integer.valueOf(position));
        label.setSelected(select);
        label.setBackgroundColor(select ? 0xFF1E88E5 : 0x00000000);
        if (selectChangeListener != null) {
            selectChangeListener.onLabelSelectChange(label, labelDatas.get(position), select, position);
        }
    }

    public void clearAllSelect() {
        for (Integer old : new ArrayList<>(selected)) {
            setSelected(old, false);
        }
    }

    public void setOnLabelSelectChangeListener(OnLabelSelectChangeListener listener) {
        selectChangeListener = listener;
    }

    public List<Integer> getSelectLabels() {
        return new ArrayList<>(selected);
    }

    public List<Object> getSelectLabelDatas() {
        List<Object> datas = new ArrayList<>();
        for (Integer position : selected) {
            datas.add(labelDatas.get(position));
        }
        return datas;
    }
}
