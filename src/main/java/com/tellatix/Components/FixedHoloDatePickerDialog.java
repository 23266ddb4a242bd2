package com.tellatix.Components;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;
import android.widget.DatePicker;

import java.lang.reflect.Field;

/**
 * A DatePickerDialog with the Holo spinner picker. The Holo dialog theme draws its own panels, so
 * the caller may make the window background transparent.
 * Android 7.0 (API 24) ignores the theme's spinner mode and shows the calendar, so there the
 * dialog's picker is replaced with one built in code, which keeps the spinner mode.
 */
public class FixedHoloDatePickerDialog extends DatePickerDialog {

    public FixedHoloDatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, android.R.style.Theme_Holo_Light_Dialog_MinWidth, listener, year, monthOfYear, dayOfMonth);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            useSpinnerPicker(year, monthOfYear, dayOfMonth);
        }
    }

    /**
     * getDatePicker() and the OK button read the dialog's mDatePicker, so the new picker is put
     * there. If that fails the stock picker stays.
     */
    private void useSpinnerPicker(int year, int monthOfYear, int dayOfMonth) {
        try {
            DatePicker spinnerPicker = new DatePicker(getContext());
            spinnerPicker.setCalendarViewShown(false);
            spinnerPicker.init(year, monthOfYear, dayOfMonth, null);
            Field field = DatePickerDialog.class.getDeclaredField("mDatePicker");
            field.setAccessible(true);
            field.set(this, spinnerPicker);
            setView(spinnerPicker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
