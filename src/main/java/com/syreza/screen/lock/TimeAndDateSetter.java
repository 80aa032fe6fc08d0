/*
 * Writes the current time as 24-hour HH:mm into one label, and the short weekday, day and short
 * month into the other. setTimeAndDate does nothing when either label is null.
 */
package com.syreza.screen.lock;

import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeAndDateSetter {

    private TextView tvTime;
    private TextView tvDate;

    public TimeAndDateSetter(TextView timeV, TextView dateV) {
        this.tvTime = timeV;
        this.tvDate = dateV;
    }

    public void setTimeAndDate() {
        if (tvTime != null && tvDate != null) {

            // Time, date and weekday each read the clock on their own and use the default locale,
            // so month and weekday names follow the device language.
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
            String formattedTime = df.format(c.getTime());
            tvTime.setText(formattedTime);

            SimpleDateFormat dfd = new SimpleDateFormat("dd MMM");
            Date d = new Date();
            String formattedDate = dfd.format(d);

            SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEE");
            Calendar calendar = Calendar.getInstance();
            String dayOfTheWeek = weekdayFormat.format(calendar.getTime());
            tvDate.setText(dayOfTheWeek + ", " + formattedDate);
        }
    }
}
