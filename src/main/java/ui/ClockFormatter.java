/*
 * Keeps one shared set of date patterns and the clock strings last formatted from them. The
 * setters change only patterns, and the strings change only when attach or refresh runs. So the
 * getters return empty strings before the first refresh, and stale values until the next one.
 * Callers set the patterns, attach once with a context to take its locale, then refresh before
 * each read.
 */
package ui;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The widget's clock texts, formatted from the current time with the patterns set last.
 */
public class ClockFormatter {

    /**
     * The single shared formatter; every caller of getInstance reads and writes these same fields.
     */
    private static final ClockFormatter instance = new ClockFormatter();

    private String hourPattern = "HH";
    private String minutePattern = "mm";
    private String monthPattern = "MM";
    private String dayPattern = "dd";
    private String weekPattern = "EEE";
    /**
     * The weekday has its own locale, so its key can be formatted in a language other than the
     * context's.
     */
    private Locale weekLocale = Locale.getDefault();
    private Locale locale = Locale.getDefault();
    private String hour = "";
    private String minute = "";
    private String amPm = "";
    private String month = "";
    private String day = "";
    private String weekKey = "";

    public static ClockFormatter getInstance() {
        return instance;
    }

    public void setTimeFormat(String hourPattern, String minutePattern) {
        this.hourPattern = hourPattern;
        this.minutePattern = minutePattern;
    }

    public void setDateFormat(String monthPattern, String dayPattern, String yearPattern) {
        this.monthPattern = monthPattern;
        this.dayPattern = dayPattern;
    }

    public void setWeekFormat(String weekPattern, Locale weekLocale) {
        this.weekPattern = weekPattern;
        this.weekLocale = weekLocale;
    }

    /** Takes the locale of the context's resources and formats the current time. */
    public void attach(Context context) {
        locale = context.getResources().getConfiguration().locale;
        refresh();
    }

    /** AM/PM only for a 12-hour pattern ("hh"); empty for 24 hours. */
    public void refresh() {
        Date now = new Date();
        hour = new SimpleDateFormat(hourPattern, locale).format(now);
        minute = new SimpleDateFormat(minutePattern, locale).format(now);
        // For example "hh" at 14:05 gives hour "02" and, in an English locale, amPm "PM"; "HH"
        // gives "14" and an empty amPm.
        amPm = hourPattern.startsWith("h") ? new SimpleDateFormat("a", locale).format(now) : "";
        month = new SimpleDateFormat(monthPattern, locale).format(now);
        day = new SimpleDateFormat(dayPattern, locale).format(now);
        weekKey = new SimpleDateFormat(weekPattern, weekLocale).format(now);
    }

    public String getHour() {
        return hour;
    }

    public String getMinute() {
        return minute;
    }

    public String getAmPm() {
        return amPm;
    }

    public String getMonth() {
        return month;
    }

    public String getDay() {
        return day;
    }

    /** The weekday in the week pattern, such as "Mon"; the widget looks it up as a string name. */
    public String getWeekKey() {
        return weekKey;
    }
}
