/*
 * Draws a home-screen widget showing the clock, date, weekday, battery and current weather into
 * one shared bitmap, then pushes it to every instance through RemoteViews. The public entry points
 * all lead through buildViewsForLocation to buildViewsWithLoading. That method runs
 * updateDateFormat, which sets up ClockFormatter and may start fetchWeather, then renderBitmap and
 * drawWidget, and finally pushViews. The static fields bitmap, canvas, lastLocation, loadState,
 * batteryLevel and is12HourFormat are shared by every render. Weather results arrive
 * asynchronously in the listener classes, and loadState can also be changed from outside through
 * setLoadState. Because of this, updateDateFormat must run before drawing, and loadState must be
 * set before any nested render.
 */
package app.theme.a.child.with.brown.hair.cherryblossomgirlsecond;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import app.theme.weather.pref.WeatherLocationPreference;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.WeatherConfig;
import com.survivingwithandroid.weather.lib.exception.LocationProviderNotFoundException;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;
import com.survivingwithandroid.weather.lib.request.WeatherRequest;

import java.util.Locale;

import app.theme.ui.AltWidgetCityListener;
import app.theme.ui.AltWidgetForecastListener;
import app.theme.ui.AltWidgetWeatherListener;
import ui.ClockFormatter;
import app.theme.ui.DimensionUtils;
import ui.FontLoader;
import ui.IconResolver;
import ui.PendingIntentFactory;
import app.theme.ui.SettingsStore;
import app.theme.ui.WeatherStorage;
import app.theme.ui.WidgetEnableCounter;

/**
 * Renders the widget into one shared static bitmap and pushes it as a RemoteViews image. All state
 * is static, so every instance of this provider shows the same picture.
 */
public class WeatherWidgetProvider extends AppWidgetProvider {

    /**
     * Set once by the first buildViewsWithLoading call and never reset, so PendingIntentFactory is
     * consulted at most once per process.
     */
    private static boolean clickIntentReady = false;

    /**
     * Design-space sizes of 1080 by 524, converted with DimensionUtils.toPx. The two heights use
     * the same input, so the ratios below differ from 1 only through the screen-size thresholds.
     */
    private static final float designWidth = DimensionUtils.toPx(1080.0F);

    private static final float designHeight = DimensionUtils.toPx(524.0F);

    private static final float designHeightHd = DimensionUtils.toPx(524.0F);

    /**
     * Grows the height by 20% only when screenSize() exceeds 1080. The Hd variant uses a 1920
     * threshold, so with screenSize() 1440 only scaledHeight grows and scaleRatio becomes 1 / 1.2,
     * about 0.83.
     */
    private static final float scaledHeight = DimensionUtils.screenSize() > 1080 ? designHeight * 120.0F / 100.0F : designHeight;

    private static final float scaledHeightHd = DimensionUtils.screenSize() > 1920 ? designHeightHd * 120.0F / 100.0F : designHeightHd;

    private static final float scaleRatio = scaledHeightHd / scaledHeight;

    /**
     * Below the 1080 threshold this is designHeight / designWidth, the 524:1080 shape of the
     * design.
     */
    private static final float widthRatio = scaledHeight / designWidth;

    /**
     * Width follows screenSize() times the height-to-width design ratio, capped at scaledHeight.
     * widgetHeight is this width times scaleRatio, which is 1 unless exactly one threshold
     * applies.
     */
    private static final int widgetWidth = Math.min((int)(DimensionUtils.screenSize() * widthRatio), (int)scaledHeight);

    private static final int widgetHeight = (int)(widgetWidth * scaleRatio);

    /**
     * Transparent margin added on every side of the drawn area. Both the bitmap size and every
     * start coordinate include it.
     */
    private static final int padding = DimensionUtils.toPx(10.0F);

    /**
     * Cached result of PendingIntentFactory.create, shared by both clock click targets in every
     * render.
     */
    private static PendingIntent clickIntent;

    /**
     * The bitmap and its canvas are created lazily in renderBitmap and dropped together in
     * releaseBitmaps.
     */
    private static Bitmap bitmap;

    private static Canvas canvas;

    /**
     * City ID used by the last render. buildViewsForLocation compares it with the saved ID to
     * decide whether a forced fetch is needed.
     */
    private static String lastLocation = "";

    /**
     * Written by updateDateFormat before each draw. drawWidget only draws the AM/PM text when it
     * is true.
     */
    private static boolean is12HourFormat = false;

    /**
     * Starts as UNKOWN. With no cached weather, this value triggers the first automatic fetch in
     * updateDateFormat and selects the no-data text in drawWidget.
     */
    private static LoadState loadState = LoadState.UNKOWN;

    /**
     * Written by updateBattery and updateWithBattery and read only in drawWidget, so the value
     * stays until the next battery update.
     */
    public static int batteryLevel;

    /**
     * Divisors for the design-space offsets in drawWidget. Offsets are multiplied by the
     * background size before dividing, so integer division keeps precision.
     */
    private static final int widthDivisor = DimensionUtils.toPxHeight(designHeight);

    /**
     * Built from the same 524 design height as widthDivisor, so the two divisors are equal.
     */
    private static final int heightDivisor = DimensionUtils.toPxHeight(designHeightHd);

    private static String[] dayNames = new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    /**
     * Compared with the stored unit in drawWidget to choose Celsius formatting.
     */
    private static String celsiusUnit = "C";

    private static String fahrenheitUnit = "F";

    /**
     * Takes the same path as refreshWidget, including a possible weather fetch, but returns the
     * views without pushing them.
     */
    public static RemoteViews createViews(Context context) {
        return buildViewsForLocation(context);
    }

    /**
     * Only stores the state and hands it back. Nothing redraws here, so the new state appears on
     * the next render.
     */
    public static LoadState setLoadState(LoadState loadState) {
        WeatherWidgetProvider.loadState = loadState;
        return loadState;
    }

    public static void updateWidget(Context context, RemoteViews views) {
        pushViews(context, views);
    }

    /**
     * Goes straight to requestWeather, skipping fetchWeather's LOADDING guard. loadState is left
     * unchanged.
     */
    public static void loadWeather(Context context, String lastLocation) {
        requestWeather(context, lastLocation);
    }

    /**
     * Drives the fallback text drawn when no current weather is cached.
     */
    public enum LoadState {

        /**
         * Fallback text in drawWidget: UNKOWN and FAILED show the no-data string, LOADDING shows
         * loading, NOPROVIDER shows no-location, and SUCESSED shows nothing.
         */
        UNKOWN,
        LOADDING,
        SUCESSED,
        FAILED,
        NOPROVIDER;
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Ignores appWidgetIds. The service refresh redraws every instance.
        WidgetService.sendRefresh(context);
    }

    /**
     * Left empty because the bitmap size is fixed from the screen size, not from the instance's
     * options.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
    }

    @Override
    public void onEnabled(Context context) {
        // Runs when the first instance is placed. It starts background syncing and records the
        // enable in WidgetEnableCounter.
        WidgetService.startSyncService(context);
        WidgetEnableCounter.onWidgetEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {
        // The last instance is gone, so the shared bitmap and its canvas are dropped. The next
        // render recreates both.
        releaseBitmaps();
        WidgetEnableCounter.onWidgetDisabled(context);
    }

    /**
     * Removing single instances keeps the shared bitmap. Only onDisabled releases it.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
    }

    /**
     * Stores the battery value before rendering, because drawWidget reads the static batteryLevel.
     */
    public static void updateWithBattery(Context context, boolean locationChanged, int level) {
        batteryLevel = level;
        // A true locationChanged forces a weather fetch in updateDateFormat, whatever is cached.
        RemoteViews views = buildViewsWithLoading(context, locationChanged);
        pushViews(context, views);
    }

    public static void updateBattery(Context context, int level) {
        batteryLevel = level;
        // Unlike updateWithBattery, a fetch is forced only when the saved location differs from
        // lastLocation.
        RemoteViews views = buildViewsForLocation(context);
        pushViews(context, views);
    }

    public static void refreshWidget(Context context) {
        RemoteViews views = buildViewsForLocation(context);
        pushViews(context, views);
    }

    private static void releaseBitmaps() {
        // The null and isRecycled checks make repeated calls harmless.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        // Cleared together with the bitmap so a new canvas is bound to the new bitmap rather than
        // to the recycled one.
        canvas = null;
    }

    private static RemoteViews buildViewsWithLoading(Context context, boolean shouldRefresh) {
        // A fresh RemoteViews is built on every render, so every image and click target must be
        // set again here.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_main_3);
        // Must run before renderBitmap, because drawWidget reads the clock formats and
        // is12HourFormat set here.
        updateDateFormat(context, shouldRefresh);
        Bitmap bitmap = renderBitmap(context);
        views.setImageViewBitmap(R.id.widget_3, bitmap);
        // The factory is called only once. If it returns null, the flag still stays true, so the
        // clock targets never get a click intent afterwards.
        if (!clickIntentReady) {
            clickIntent = PendingIntentFactory.create(context);
            clickIntentReady = true;
        }
        if (clickIntent != null) {
            views.setOnClickPendingIntent(R.id.widget_clock_3, clickIntent);
            views.setOnClickPendingIntent(R.id.widget_clock_33, clickIntent);
        }
        // The weather area always opens WidgetConfigActivity.
        views.setOnClickPendingIntent(R.id.widget_weather_3, createClickIntent(context));
        return views;
    }

    private static RemoteViews buildViewsForLocation(Context context) {
        // Empty when no city is saved, which leads to the by-location search in fetchWeather.
        String savedLocation = WeatherLocationPreference.getCityId(SettingsStore.getCity(context.getContentResolver()));
        RemoteViews views;
        // Evaluates as (both empty) or (unchanged). Only a new location forces a weather fetch.
        // lastLocation starts as "", so the first non-empty saved location counts as a change.
        if (TextUtils.isEmpty(savedLocation) && TextUtils.isEmpty(lastLocation) || lastLocation.equals(savedLocation)) {
            // No forced fetch here, though updateDateFormat still fetches when nothing is cached
            // and loadState is UNKOWN.
            views = buildViewsWithLoading(context, false);
        } else {
            // Recorded before rendering so the nested buildViewsForLocation inside fetchWeather
            // sees the location as unchanged and does not force another fetch.
            lastLocation = savedLocation;
            views = buildViewsWithLoading(context, true);
        }
        return views;
    }

    private static void updateDateFormat(Context context, boolean shouldRefresh) {
        // 24-hour mode uses "HH" with no AM/PM. Otherwise "hh" is used, and drawWidget adds the
        // AM/PM text.
        if (DateFormat.is24HourFormat(context)) {
            ClockFormatter.getInstance().setTimeFormat("HH", "mm");
            is12HourFormat = false;
        } else {
            ClockFormatter.getInstance().setTimeFormat("hh", "mm");
            is12HourFormat = true;
        }
        String country = Locale.getDefault().getCountry();
        // The CN locale gets the full weekday name in English. Other locales get the abbreviated
        // name in their own language.
        if ("CN".equals(country)) {
            ClockFormatter.getInstance().setDateFormat("MM", "dd", "yyyy");
            ClockFormatter.getInstance().setWeekFormat("EEEE", Locale.ENGLISH);
        } else {
            ClockFormatter.getInstance().setDateFormat("MM", "dd", "yyyy");
            ClockFormatter.getInstance().setWeekFormat("EEE", Locale.getDefault());
        }
        // Called after all formats are set so the formatter starts with the current ones.
        ClockFormatter.getInstance().attach(context);
        // Fetches automatically only when nothing is cached and no load has been attempted yet. A
        // forced refresh always fetches.
        if ((WeatherStorage.getInstance(context).getCurrentWeather() == null && loadState == LoadState.UNKOWN) || shouldRefresh) {
            fetchWeather(context);
        }
    }

    private static Bitmap renderBitmap(Context context) {
        if (bitmap == null) {
            // Size includes padding on both sides. The bitmap is reused across renders, so it is
            // cleared to transparent before each draw.
            bitmap = Bitmap.createBitmap(widgetWidth + padding * 2, widgetHeight + padding * 2, Bitmap.Config.ARGB_8888);
        }
        // Created only when missing. releaseBitmaps clears it together with the bitmap, so it is
        // never bound to a recycled bitmap.
        if (canvas == null) {
            canvas= new Canvas(bitmap);
        }
        bitmap.eraseColor(Color.TRANSPARENT);
        drawWidget(context);
        return bitmap;
    }

    private static void drawWidget(Context context) {
        // Read on each draw so a locale change affects the date typeface on the next render.
        String country = Locale.getDefault().getCountry();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //绘制背景
        Bitmap widget_bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_bg_3);
        Matrix matrix = new Matrix();
        matrix.postScale(1.0F, 1.0F); //长和宽放大缩小的比例
        widget_bg = Bitmap.createBitmap(widget_bg, 0, 0, widget_bg.getWidth(), widget_bg.getHeight(), matrix, true);
        int widthBg = widget_bg.getWidth();
        int heightBg = widget_bg.getHeight();
        // Centers the background inside the padded area. With widgetWidth 500, a 460-wide
        // background and padding 10, startX = 20 + 10 = 30. A background wider than the widget
        // starts left of the padding.
        int startX = (widgetWidth - widthBg) / 2 + padding;
        int startY = (widgetHeight - heightBg) / 2 + padding;
        canvas.drawBitmap(widget_bg, startX,startY,paint);

        // 设置时间 时：分
        String ampm = ClockFormatter.getInstance().getAmPm();
        // Updates the month, day, weekday, hour and minute values read after it.
        ClockFormatter.getInstance().refresh();
        String month = ClockFormatter.getInstance().getMonth();
        String day = ClockFormatter.getInstance().getDay();
        String weekKey = ClockFormatter.getInstance().getWeekKey();

        Rect bound = new Rect();
        String hour = ClockFormatter.getInstance().getHour();
        String minute = ClockFormatter.getInstance().getMinute();
        if (!TextUtils.isEmpty(hour) && !TextUtils.isEmpty(minute)) {
            String time = hour + ":" + minute;
            int baseHeight;
            int paddingLeft;
            //绘制时间hour
            paint.setTypeface(FontLoader.load(context, context.getResources().getString(R.string.hour_font_type_3)));
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(context.getResources().getDimension(R.dimen.hour_font_size_3));
            paint.setColor(context.getResources().getColor(R.color.hour_font_color_3));
            paint.getTextBounds(hour, 0, hour.length(), bound);
            // Scales a design-space offset to the background. With widthBg 540 and widthDivisor
            // 1080, 158 * 540 / 1080 = 79 pixels from startX.
            paddingLeft = (158 * widthBg / widthDivisor) + startX + DimensionUtils.toPx(1.0F);
            // drawText takes a baseline y, so the text height is added to put the glyph tops near
            // the scaled offset.
            baseHeight = (138 * heightBg / heightDivisor) + startY + bound.height() + DimensionUtils.toPx(5.0F);
            canvas.drawText(hour, paddingLeft, baseHeight, paint);

            //绘制时间min
            paint.setTypeface(FontLoader.load(context, context.getResources().getString(R.string.min_font_type_3)));
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(context.getResources().getDimension(R.dimen.min_font_size_3));
            paint.setColor(context.getResources().getColor(R.color.min_font_color_3));
            paint.getTextBounds(minute, 0, minute.length(), bound);
            // With widthBg 540 and widthDivisor 1080, 278 * 540 / 1080 = 139 pixels from startX,
            // to the right of the hour at 79.
            paddingLeft = (278 * widthBg / widthDivisor) + startX + DimensionUtils.toPx(1.0F);
            baseHeight = (281 * heightBg / heightDivisor) + startY + bound.height() + DimensionUtils.toPx(8.0F);
            canvas.drawText(minute, paddingLeft, baseHeight, paint);
        }

        // Drawn only in 12-hour mode and only when the formatter supplied a value.
        if (is12HourFormat && !TextUtils.isEmpty(ampm)) {
            //绘制上下午
            paint.setTypeface(FontLoader.load(context, context.getResources().getString(R.string.pm_font_type_3)));
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(context.getResources().getDimension(R.dimen.pm_font_size_3));
            paint.setColor(context.getResources().getColor(R.color.pm_font_color_3));
            paint.getTextBounds(ampm, 0, ampm.length(), bound);
            int paddingLeft = ((171 * widthBg) / widthDivisor) + startX + DimensionUtils.toPx(1.0F);
            int baseHeight = (102 * heightBg / heightDivisor) + startY + bound.height() + DimensionUtils.toPx(3.0F);
            canvas.drawText(ampm, paddingLeft, baseHeight, paint);
        }
        if (!TextUtils.isEmpty(day) && !TextUtils.isEmpty(month)) {
            //绘制日期
            String date = month + "." + day;
            if (country.equals("CN")) {
                // A fresh Paint gives the date the default typeface in the CN locale. Later
                // drawing also uses this new paint, which is why each block sets every attribute
                // again.
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            } else {
                paint.setTypeface(FontLoader.load(context, context.getResources().getString(R.string.date_font_type_3)));
            }
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(context.getResources().getDimension(R.dimen.date_font_size_3));
            paint.setColor(context.getResources().getColor(R.color.date_font_color_3));
            paint.getTextBounds(date, 0, date.length(), bound);
            int paddingLeft = (141 * widthBg) / widthDivisor + startX + DimensionUtils.toPx(1.0F);
            int baseHeight = (295 * heightBg) / heightDivisor + startY + bound.height() + DimensionUtils.toPx(2.0F);
            canvas.drawText(date, paddingLeft, baseHeight, paint);
        }

        if (!TextUtils.isEmpty(weekKey)) {
            // Starts as the raw key, so the key itself is drawn if the resource lookup below
            // fails.
            String week = weekKey;
            //绘制星期
            try {
                // The week key is used as an R.string field name. If no such field exists, the
                // exception is printed and the raw key is drawn.
                int resId = (Integer)R.string.class.getField(week).get(null);
                week = context.getResources().getString(resId);
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            } catch (NoSuchFieldException e1) {
                e1.printStackTrace();
            }
            paint.setTypeface(FontLoader.load(context, context.getResources().getString(R.string.week_font_type_3)));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(context.getResources().getDimension(R.dimen.week_font_size_3));
            paint.setColor(context.getResources().getColor(R.color.week_font_color_3));
            paint.getTextBounds(week, 0, week.length(), bound);
            int paddingLeft = (widthBg - week.length()) / 2 + startX;
            // With heightBg 262 and heightDivisor 524, 391 * 262 / 524 = 195 pixels below startY,
            // plus the text height.
            int baseHeight = (391 * heightBg) / heightDivisor + startY + bound.height() + DimensionUtils.toPx(0.0F);
            canvas.drawText(week, paddingLeft, baseHeight, paint);
        }

        // Zero or negative values hide the battery text.
        if (batteryLevel > 0) {
            //绘制电量
            String bat =  batteryLevel + "%";
            paint.setTypeface(FontLoader.load(context, context.getResources().getString(R.string.battery_font_type_3)));
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(context.getResources().getDimension(R.dimen.battery_font_size_3));
            paint.setColor(context.getResources().getColor(R.color.battery_font_color_3));
            paint.getTextBounds(bat, 0, bat.length(), bound);
            int paddingLeft = (150 * widthBg) / widthDivisor + startX + DimensionUtils.toPx(1.0F);
            int baseHeight = (334 * heightBg) / heightDivisor + startY + bound.height()+DimensionUtils.toPx(3.0F);
            canvas.drawText(bat, paddingLeft, baseHeight, paint);
        }

        //绘制天气，温度
        CurrentWeather weather = WeatherStorage.getInstance(context).getCurrentWeather();

        if (null != weather) {
            //绘制天气
            int iconId = IconResolver.resolve(weather.weather.currentCondition.getCondition(), weather.weather.currentCondition.getWeatherId());
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), iconId);
            int iconWidth=icon.getWidth();
            int iconHeight=icon.getHeight();
            matrix = new Matrix();
            // Shrinks the icon to 40% with filtering. It is then placed at 70% and 36% of the
            // background size, using float math.
            matrix.postScale(0.4f, 0.4f); //长和宽放大缩小的比例
            icon = Bitmap.createBitmap(icon, 0, 0, iconWidth, iconHeight, matrix, true);
            // With widthBg 540, 70 * 540 / 100 = 378 pixels. With heightBg 262, 36 * 262 / 100 =
            // 94.32, truncated to 94.
            int paddingLeft = (int)(70 * widthBg / 100.0F) + startX;
            int baseHeight = (int)(36 * heightBg / 100.0F) + startY;
            canvas.drawBitmap(icon, paddingLeft, baseHeight, paint);

            //绘制温度
            String unit = SettingsStore.getTempUnit(context.getContentResolver());
            // The second argument is true only when the stored unit is exactly "C". The unit
            // letter follows the degree sign.
            String temperature = SettingsStore.formatTemp((int)weather.weather.temperature.getTemp(), unit.equals(celsiusUnit)) + "°" + unit;

            if (!TextUtils.isEmpty(temperature)) {

                paint.setTypeface(FontLoader.load(context, context.getResources().getString(R.string.temp_font_type_3)));
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTextSize(context.getResources().getDimension(R.dimen.temp_font_size_3));
                paint.setColor(context.getResources().getColor(R.color.temp_font_color_3));
                paint.getTextBounds(temperature, 0, temperature.length(), bound);
                // With widthBg 540, 348 * 540 / 1080 = 174 pixels from startX.
                paddingLeft = (348 * widthBg) / widthDivisor + startX + DimensionUtils.toPx(1.0F);
                baseHeight = (141 * heightBg) / heightDivisor + startY + bound.height()+DimensionUtils.toPx(3.0F);
                canvas.drawText(temperature, paddingLeft, baseHeight, paint);
            }

        } else {
            // SUCESSED with no cached weather leaves this empty, so no fallback text appears.
            String loadWeatherStr = "";
            paint.setTypeface(FontLoader.load(context, context.getResources().getString(R.string.loading_font_type_3)));
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(context.getResources().getDimension(R.dimen.loading_font_size_3));
            paint.setColor(context.getResources().getColor(R.color.loading_font_color_3));

            // UNKOWN and FAILED share the no-data text, so a first render with nothing cached
            // shows it too.
            if (loadState == LoadState.FAILED || loadState == LoadState.UNKOWN) {
                loadWeatherStr = context.getResources().getString(R.string.weather_no_data_1);
            } else if (loadState == LoadState.LOADDING) {
                loadWeatherStr = context.getResources().getString(R.string.text_loading);
            } else if (loadState == LoadState.NOPROVIDER) {
                loadWeatherStr = context.getResources().getString(R.string.weather_no_location);
            }
            paint.getTextBounds(loadWeatherStr, 0, loadWeatherStr.length(), bound);
            int paddingLeft = (113 * widthBg) / widthDivisor + startX + DimensionUtils.toPx(1.0F);
            int baseHeight = (67 * heightBg) / heightDivisor + startY + bound.height()+DimensionUtils.toPx(5.0F);
            canvas.drawText(loadWeatherStr, paddingLeft, baseHeight, paint);
        }
    }


    /**
     * Chooses between a device-location city search and a direct request by city ID. The outcome
     * is stored in loadState and shown on the next render.
     */
    public static void fetchWeather(Context context) {
        // Guards against re-entry. buildViewsForLocation below can reach fetchWeather again
        // through updateDateFormat, so the state must be set to LOADDING first.
        if (loadState == LoadState.LOADDING) {
            return;
        }
        loadState = LoadState.LOADDING;
        // Also records the current location in lastLocation, so later renders see it as unchanged.
        RemoteViews views = buildViewsForLocation(context);
        // Read again after rendering, in the same way buildViewsForLocation derives its ID.
        String city = SettingsStore.getCity(context.getContentResolver());
        String cityId = WeatherLocationPreference.getCityId(city);
        // Without a saved city ID, the city is first searched by device location. The listener
        // handles the result asynchronously.
        if (TextUtils.isEmpty(cityId)) {
            // A null provider means no location search is possible, so the widget shows the
            // no-location text.
            String provider = SettingsStore.getProvider(context);
            if (provider != null) {
                WeatherClient wClient = WeatherStorage.getInstance(context).getClient();
                if (wClient != null) {
                    try {
                        // The listener receives the found city asynchronously. Until then
                        // loadState stays LOADDING.
                        wClient.searchCityByLocation(WeatherClient.createDefaultCriteria(), new AltWidgetCityListener(context));
                    } catch (LocationProviderNotFoundException | SecurityException exc) {
                        // loadState is no longer UNKOWN and the location is unchanged, so this
                        // render shows the no-data text without starting another fetch.
                        loadState = LoadState.FAILED;
                        views = buildViewsForLocation(context);
                        pushViews(context, views);
                    }
                } else {
                    loadState = LoadState.FAILED;
                    views = buildViewsForLocation(context);
                    pushViews(context, views);
                }
            } else {
                // Same no-refetch reasoning as the failure branches. refreshWidget renders again
                // and pushes the no-location text.
                loadState = LoadState.NOPROVIDER;
                buildViewsForLocation(context);
                refreshWidget(context);
            }
        } else {
            // loadState stays LOADDING on this path. This method never clears it here, so later
            // fetchWeather calls return early until it changes.
            requestWeather(context, cityId);
        }
    }

    private static void requestWeather(Context context, String location) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        WeatherClient client = WeatherStorage.getInstance(context).getClient();
        // The config object from WeatherStorage is changed in place and then handed back to the
        // client.
        WeatherConfig config = WeatherStorage.getInstance(context).getConfig();
        config.ApiKey = "YOUR_API_KEY";
        prefs.getString(context.getString(R.string.pref_key_temp_unit), "F");
        // Asks for at most three results and a three-day forecast.
        config.maxResult = 3;
        config.numDays = 3;
        config.unitSystem=WeatherConfig.UNIT_SYSTEM.I;
        client.updateWeatherConfig(config);
        WeatherRequest request = new WeatherRequest(location);
        // Both requests share one location. Each listener handles its own asynchronous result.
        client.getCurrentCondition(request, new AltWidgetWeatherListener(context));
        client.getForecastWeather(request, new AltWidgetForecastListener(context));
    }


    private static void pushViews(Context context, RemoteViews views) {
        // Updates every instance of this provider with the same views.
        ComponentName cName = new ComponentName(context, WeatherWidgetProvider.class);
        // Replaces the views of all instances at once, matching the single shared bitmap.
        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        mgr.updateAppWidget(cName, views);
    }

    private static PendingIntent createClickIntent(Context context) {
        // Request code 0 and an identical intent each time, so the platform matches the same
        // PendingIntent on every render rather than creating new ones.
        return PendingIntent.getActivity(context, 0, new Intent(context, WidgetConfigActivity.class), 0);
    }
}
