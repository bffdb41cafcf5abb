/*
 * Writes a date chosen in a DatePickerDialog into the etBdate text field of the activity that was
 * passed in, formatted as month/day/year.
 */
package com.talvafen.jru;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;

public class DateSettings implements DatePickerDialog.OnDateSetListener
{

    Context context;

    public DateSettings(Context context)
    {
        this.context = context;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
                          int dayOfMonth) {

        // The context must be an Activity, because the cast fails with a ClassCastException for
        // any other Context, and etBdate is looked up in that activity's current layout.
        TextView txtView = ((Activity) context).findViewById(R.id.etBdate);
        // DatePicker months are zero-based, so January arrives as 0 and is shown as 1; day and
        // year are not padded, so single digits stay one character.
        txtView.setText((monthOfYear + 1 )+"/" + dayOfMonth + "/" + year);
    }

}
