/*
 * Shows each busy mode duration as a centred text row and keeps one of them selected. setData
 * rebuilds the rows and stores each option in its row's tag. A tap or setCurrentBusyTime marks the
 * selection, but only a tap also tells the listener.
 */
package com.wellania.alarmguard.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Lists the busy mode durations, one row each; the row tapped becomes the selected one.
 */
public class ValuePickView extends LinearLayout {
    public enum TimeUnitEnum {
        MIN, HOUR
    }

    public interface OnSelectListener {
        void onSelect(TimeOption option);
    }

    public TimeOption selected;
    private OnSelectListener listener;

    public ValuePickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setData(List<TimeOption> options) {
        removeAllViews();
        for (TimeOption option : options) {
            TextView row = new TextView(getContext());
            row.setText(option.toString());
            // select compares against this tag, so every row must carry a TimeOption.
            row.setTag(option);
            row.setGravity(Gravity.CENTER);
            row.setPadding(0, 24, 0, 24);
            row.setTextSize(18);
            row.setOnClickListener(v -> {
                select(option);
                if (listener != null) {
                    listener.onSelect(option);
                }
            });
            addView(row);
        }
    }

    /**
     * Call this after setData: select only colours rows that already exist, so rows built later
     * all stay grey.
     */
    public void setCurrentBusyTime(TimeOption option) {
        select(option);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    // Marks the row of the same duration
    private void select(TimeOption option) {
        selected = option;
        for (int i = 0; i < getChildCount(); i++) {
            TextView row = (TextView) getChildAt(i);
            // Rows match by length in seconds, not by identity, so 60 min and 1 h count as the
            // same row.
            boolean same = ((TimeOption) row.getTag()).getSeconds() == option.getSeconds();
            row.setTextColor(same ? Color.rgb(46, 155, 230) : Color.GRAY);
        }
    }
}
