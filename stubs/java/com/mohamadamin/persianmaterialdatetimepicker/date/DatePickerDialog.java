// Stand-in for the Persian material date-time picker library (not served here): a dialog that
// picks a Persian (Jalali) date.
package com.mohamadamin.persianmaterialdatetimepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

/**
 * Year, month and day pickers in the Persian calendar; OK hands the picked date to the
 * listener. The month is zero-based in and out. A platform DialogFragment, because the caller
 * shows it with the platform FragmentManager.
 */
@SuppressWarnings("deprecation")
public class DatePickerDialog extends DialogFragment {

    private static final String KEY_YEAR = "year";
    private static final String KEY_MONTH = "month";
    private static final String KEY_DAY = "day";
    private static final int YEAR_SPAN = 100;

    private OnDateSetListener callBack;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;

    public static DatePickerDialog newInstance(OnDateSetListener callBack, int year, int monthOfYear,
                                               int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.callBack = callBack;
        Bundle args = new Bundle();
        args.putInt(KEY_YEAR, year);
        args.putInt(KEY_MONTH, monthOfYear);
        args.putInt(KEY_DAY, dayOfMonth);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle state = savedInstanceState != null ? savedInstanceState : getArguments();
        int year = state.getInt(KEY_YEAR);

        // The date is picked on three number wheels here, where the library shows a calendar month
        // grid and a year list.
        yearPicker = new NumberPicker(getActivity());
        yearPicker.setMinValue(year - YEAR_SPAN);
        yearPicker.setMaxValue(year + YEAR_SPAN);
        yearPicker.setValue(year);
        monthPicker = new NumberPicker(getActivity());
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setValue(state.getInt(KEY_MONTH) + 1);
        dayPicker = new NumberPicker(getActivity());
        dayPicker.setMinValue(1);
        updateDayRange();
        dayPicker.setValue(state.getInt(KEY_DAY));
        yearPicker.setOnValueChangedListener((picker, oldValue, newValue) -> updateDayRange());
        monthPicker.setOnValueChangedListener((picker, oldValue, newValue) -> updateDayRange());

        LinearLayout row = new LinearLayout(getActivity());
        row.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        row.addView(yearPicker, params);
        row.addView(monthPicker, new LinearLayout.LayoutParams(params));
        row.addView(dayPicker, new LinearLayout.LayoutParams(params));

        return new AlertDialog.Builder(getActivity())
                .setView(row)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (callBack != null) {
                        callBack.onDateSet(this, yearPicker.getValue(), monthPicker.getValue() - 1,
                                dayPicker.getValue());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_YEAR, yearPicker.getValue());
        outState.putInt(KEY_MONTH, monthPicker.getValue() - 1);
        outState.putInt(KEY_DAY, dayPicker.getValue());
    }

    /** Months 1 to 6 have 31 days, 7 to 11 have 30, Esfand 29 or 30 in a leap year. */
    private void updateDayRange() {
        int month = monthPicker.getValue();
        int days = month <= 6 ? 31 : month <= 11 ? 30
                : PersianCalendar.isLeapYear(yearPicker.getValue()) ? 30 : 29;
        dayPicker.setMaxValue(days);
    }

    /**
     * Told the picked date: monthOfYear is zero-based.
     */
    public interface OnDateSetListener {

        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }
}
