/*
 * A dialog that edits one Calendar. The constructor sets the Calendar's date, and onCreate loads
 * that date into a DatePicker and its hour and minute into two NumberPickers. OK writes all five
 * values back into the Calendar, passes hour and minute to the OnDateTimeSetListener as "HH:mm",
 * and dismisses. Cancel dismisses without touching the Calendar. The listener has to be set before
 * OK is pressed.
 */
package com.fennonix.dog.borunlibrary.view.picker;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import com.fennonix.dst.city.driver.app.R;

import java.util.Calendar;
import java.util.Locale;

/** Date and time dialog; OK hands the time as "HH:mm" to the listener, getTime() holds date and time. */
public class DatePicker extends Dialog {
    private final Calendar time = Calendar.getInstance();
    private OnDateTimeSetListener listener;

    public interface OnDateTimeSetListener {
        void onDateTimeSet(DatePicker picker, String part2);
    }

    public DatePicker(Activity activity, boolean cancelable, int year, int month, int day) {
        super(activity, R.style.borun_dialog);
        setCancelable(cancelable);
        // month is zero-based as in Calendar; the hour and minute stay those of construction time,
        // so the pickers open at the current time.
        time.set(year, month, day);
    }

    public void setOnDateTimeSetListener(OnDateTimeSetListener listener) {
        this.listener = listener;
    }

    public Calendar getTime() {
        // Returns the dialog's own Calendar rather than a copy, so it reflects the values written
        // by OK.
        return time;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.borun_date_picker);
        final android.widget.DatePicker date = findViewById(R.id.borun_date);
        final NumberPicker hour = findViewById(R.id.borun_hour);
        final NumberPicker minute = findViewById(R.id.borun_minute);
        date.init(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH), null);
        hour.setMinValue(0);
        hour.setMaxValue(23);
        hour.setValue(time.get(Calendar.HOUR_OF_DAY));
        minute.setMinValue(0);
        minute.setMaxValue(59);
        minute.setValue(time.get(Calendar.MINUTE));
        findViewById(R.id.borun_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.borun_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seconds are set to 0, while milliseconds stay as Calendar.getInstance() gave
                // them.
                time.set(date.getYear(), date.getMonth(), date.getDayOfMonth(), hour.getValue(), minute.getValue(), 0);
                // Example: hour 7 and minute 5 give "07:05".
                listener.onDateTimeSet(DatePicker.this, String.format(Locale.CHINA, "%02d:%02d", hour.getValue(), minute.getValue()));
                dismiss();
            }
        });
    }
}
