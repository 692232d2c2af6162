// Stand-in for the in-house com.ranger time selector: a dialog of number pickers for a date, or a date and time.
package com.ranger.timeselector;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Builds a title-less dialog in code, with a row of two text buttons above five number pickers:
 * year (ten years either side of the current one), month, day, hour and minute. It opens on the
 * current time in show type 0. Changing the year or month resets the day picker's maximum from
 * Calendar, so February 2024 allows 29 days. Show type 2 hides hour and minute. Confirm sends
 * "yyyy-MM-dd", plus " HH:mm" for other types, with seconds 0, while cancel calls the callback
 * that takes no arguments.
 */
public class TimeSelectorDialog extends Dialog implements View.OnClickListener {
    /** Show type that picks a day only; any other type picks a day and a time. */
    private static final int TYPE_DATE = 2;

    private final NumberPicker mYearPicker;
    private final NumberPicker mMonthPicker;
    private final NumberPicker mDayPicker;
    private final NumberPicker mHourPicker;
    private final NumberPicker mMinutePicker;
    private final TextView mCancelTextView;
    private final TextView mQueryTextView;
    private int mShowType;
    private DateListener mDateListener;

    public TimeSelectorDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout buttons = new LinearLayout(context);
        mCancelTextView = addButton(buttons, "取消", padding);
        mQueryTextView = addButton(buttons, "确定", padding);
        layout.addView(buttons);

        LinearLayout pickers = new LinearLayout(context);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        mYearPicker = addPicker(pickers, year - 10, year + 10);
        mMonthPicker = addPicker(pickers, 1, 12);
        mDayPicker = addPicker(pickers, 1, 31);
        mHourPicker = addPicker(pickers, 0, 23);
        mMinutePicker = addPicker(pickers, 0, 59);
        layout.addView(pickers);
        setContentView(layout);

        NumberPicker.OnValueChangeListener monthChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        mYearPicker.setOnValueChangedListener(monthChange);
        mMonthPicker.setOnValueChangedListener(monthChange);
        mCancelTextView.setOnClickListener(this);
        mQueryTextView.setOnClickListener(this);
        setPickers(Calendar.getInstance());
        setIsShowtype(0);
    }

    private static TextView addButton(LinearLayout row, String text, int padding) {
        TextView button = new TextView(row.getContext());
        button.setText(text);
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        button.setPadding(padding, padding, padding, padding);
        row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    private static NumberPicker addPicker(LinearLayout row, int min, int max) {
        NumberPicker picker = new NumberPicker(row.getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        row.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /** 2 picks year, month and day; other types also pick hour and minute. */
    public void setIsShowtype(int type) {
        mShowType = type;
        int timeVisibility = type == TYPE_DATE ? View.GONE : View.VISIBLE;
        mHourPicker.setVisibility(timeVisibility);
        mMinutePicker.setVisibility(timeVisibility);
    }

    /** Puts the pickers on a date given as "yyyy-MM-dd" or "yyyy-MM-dd HH:mm" (the callers pass DateUtil's now). */
    public void setCurrentDate(String date) {
        String[] parts = date.split("[- :]");
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]),
                parts.length > 4 ? Integer.parseInt(parts[3]) : 0, parts.length > 4 ? Integer.parseInt(parts[4]) : 0);
        setPickers(calendar);
    }

    public void setDateListener(DateListener listener) {
        mDateListener = listener;
    }

    private void setPickers(Calendar calendar) {
        mYearPicker.setValue(calendar.get(Calendar.YEAR));
        mMonthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
        updateDayRange();
        mDayPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        mHourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        mMinutePicker.setValue(calendar.get(Calendar.MINUTE));
    }

    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mYearPicker.getValue(), mMonthPicker.getValue() - 1, 1);
        mDayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onClick(View v) {
        if (v == mCancelTextView) {
            mDateListener.onReturnDate();
        } else {
            int year = mYearPicker.getValue();
            int month = mMonthPicker.getValue();
            int day = mDayPicker.getValue();
            int hour = mShowType == TYPE_DATE ? 0 : mHourPicker.getValue();
            int minute = mShowType == TYPE_DATE ? 0 : mMinutePicker.getValue();
            String date = String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
            if (mShowType != TYPE_DATE) {
                date += String.format(Locale.US, " %02d:%02d", hour, minute);
            }
            mDateListener.onReturnDate(date, year, month, day, hour, minute, 0);
        }
    }
}
