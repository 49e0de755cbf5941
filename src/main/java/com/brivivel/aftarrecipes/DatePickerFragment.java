/*
 * Shows a date picker dialog that opens on today's date and passes the picked date to the listener
 * given through setListener. Months are zero-based, as with Calendar.MONTH, so a pick in March
 * arrives as 2. With no listener set, the pick is dropped.
 */
package com.brivivel.aftarrecipes;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.brivivel.listener.DatePickerListener;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment {

    /**
     * Kept only in this field, so a fragment recreated by the system has no listener until
     * setListener is called again.
     */
    private DatePickerListener listener;
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            if (null != listener) {
                listener.onDateSet(year, monthOfYear, dayOfMonth);
            }
        }
    };

    public void setListener(DatePickerListener listener){
        this.listener = listener;
    }

    /**
     * A public no-argument constructor lets the framework re-create the fragment.
     */
    public DatePickerFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use the current date as the default date
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), dateSetListener, year, month,
                day);
    }
}
