/*
 * Reads and writes the three weather settings as strings in Settings.System and supplies defaults
 * on read: "F" for the unit and "-1" for the sync frequency. The KEYS array lists every key so
 * that ThemeUtils.watchChanges can observe them all, and PreferenceRefresher reads the frequency
 * to arm its alarm.
 */
package app.theme.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;

import com.survivingwithandroid.weather.lib.WeatherClient;

/**
 * The widget's weather settings, kept in Settings.System.
 */
public class SettingsStore {

    private static final String CITY = "weather_city";
    private static final String TEMP_UNIT = "weather_temp_unit";
    private static final String SYNC_FREQUENCY = "weather_sync_frequency";
    /**
     * A new setting must be added here too, or changes to it will not start the widget refresh.
     */
    static final String[] KEYS = {CITY, TEMP_UNIT, SYNC_FREQUENCY};

    /** The city as "name,id", or null. */
    public static String getCity(ContentResolver resolver) {
        return Settings.System.getString(resolver, CITY);
    }

    public static void saveLocation(ContentResolver resolver, String value) {
        Settings.System.putString(resolver, CITY, value);
    }

    public static String getTempUnit(ContentResolver resolver) {
        String unit = Settings.System.getString(resolver, TEMP_UNIT);
        return unit == null ? "F" : unit;
    }

    public static void saveTempUnit(ContentResolver resolver, String unit) {
        Settings.System.putString(resolver, TEMP_UNIT, unit);
    }

    /** Minutes between syncs; "-1" means never. */
    public static String getSyncFrequency(ContentResolver resolver) {
        String minutes = Settings.System.getString(resolver, SYNC_FREQUENCY);
        return minutes == null ? "-1" : minutes;
    }

    /**
     * Writes the sync frequency that getSyncFrequency reads back.
     */
    public static void saveListValue(ContentResolver resolver, String value) {
        Settings.System.putString(resolver, SYNC_FREQUENCY, value);
    }

    /**
     * Weather arrives in Fahrenheit; Celsius is converted and rounded.
     */
    public static int formatTemp(int tempF, boolean celsius) {
        // Multiplies as integers before the float divide: 212 gives 180*5/9.0 = 100, and 33 gives
        // 5/9.0 ≈ 0.56, which rounds to 1.
        return celsius ? Math.round((tempF - 32) * 5 / 9.0f) : tempF;
    }

    /** The best enabled location provider's name, or null. */
    public static String getProvider(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Passing true restricts the choice to enabled providers, so null means none is on.
        return manager.getBestProvider(WeatherClient.createDefaultCriteria(), true);
    }
}
