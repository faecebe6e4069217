package com.quavoria.utils;

import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    /**
     * The same time of day, the given number of days before date.
     */
    public static Date getBeforeDate(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return calendar.getTime();
    }
}
