/*
 * Converts between dates and text in a given pattern, using Chinese locale rules in both
 * directions.
 */
package com.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /** Parses text in the given pattern; unparsable text gives null. */
    public static Date strToDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            // Callers get null rather than an exception for text that does not match the pattern.
            return null;
        }
    }

    public static String dateToStr(Date date, String pattern) {
        // A null date formats as empty text instead of throwing.
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
