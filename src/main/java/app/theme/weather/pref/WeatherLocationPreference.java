/*
 * Between onAttachedToHierarchy and onPrepareForRemoval, the preference listens for the
 * "set_value" broadcast and saves its "value" extra unless the change listener refuses it. The
 * static helpers split a stored value at its last comma into the name shown as the summary and the
 * city id.
 */
package app.theme.weather.pref;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;

import app.theme.weather.R;

/**
 * The widget's city, kept as "name,id". A city picked in the search dialog arrives as the
 * "set_value" broadcast and is stored through the change listener.
 */
public class WeatherLocationPreference extends Preference {

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String value = intent.getStringExtra("value");
            // callChangeListener returns false when the listener vetoes the change, and the value
            // is then not persisted.
            if (callChangeListener(value)) {
                persistString(value);
            }
        }
    };

    public WeatherLocationPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The id after the comma, or "" when the value holds none. */
    public static String getCityId(String value) {
        // Splits at the last comma so names that contain commas keep them: "Paris, FR,2988507"
        // gives "2988507", and "Rome" gives "".
        if (value == null || value.lastIndexOf(',') < 0) {
            return "";
        }
        return value.substring(value.lastIndexOf(',') + 1);
    }

    /** The city name before the comma. */
    public static String getLocationSummary(Context context, String value) {
        if (TextUtils.isEmpty(value)) {
            return context.getString(R.string.pref_location_none);
        }
        int comma = value.lastIndexOf(',');
        // "Paris, FR,2988507" gives "Paris, FR"; with no comma, the whole value is the name.
        return comma < 0 ? value : value.substring(0, comma);
    }

    @Override
    protected void onAttachedToHierarchy(PreferenceManager preferenceManager) {
        super.onAttachedToHierarchy(preferenceManager);
        getContext().registerReceiver(receiver, new IntentFilter("set_value"));
    }

    @Override
    protected void onPrepareForRemoval() {
        // Pairs with the registration in onAttachedToHierarchy; unregistering a receiver that was
        // never registered throws.
        getContext().unregisterReceiver(receiver);
        super.onPrepareForRemoval();
    }
}
