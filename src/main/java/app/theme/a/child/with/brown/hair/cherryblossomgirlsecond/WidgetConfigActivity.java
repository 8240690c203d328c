/*
 * Settings screen for the weather widget. It reads the widget ID from the launching intent, binds
 * each preference to its summary, icon and listener, and shows results of the automatic city
 * lookup. The listener classes reach the activity's fields through its static accessors. They also
 * use showDialog to choose between looking the city up by location and opening the search screen.
 * A broadcast receiver is registered in onCreate and unregistered in onDestroy, so results are
 * only shown while the screen exists.
 */
package app.theme.a.child.with.brown.hair.cherryblossomgirlsecond;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import app.theme.ui.ActionPreferenceClickListener;
import app.theme.ui.PreferenceChangeListener;
import app.theme.ui.SetAutomaticValueReceiver;
import app.theme.ui.SettingsStore;
import app.theme.ui.TempUnitClickListener;
import app.theme.ui.ToastPreferenceClickListener;
import app.theme.ui.WidgetConfirmClickListener;
import app.theme.weather.pref.WeatherLocationPreference;

/**
 * The widget's settings: city, temperature unit, sync frequency and a refresh, with a confirm
 * button that hands the widget id back to the home screen.
 */
public class WidgetConfigActivity extends PreferenceActivity {

    /**
     * Stays INVALID_APPWIDGET_ID when the launching intent has no widget ID extra, such as when
     * the widget's weather area is tapped.
     */
    private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private String tempUnit;
    /**
     * Created with the activity and registered only between onCreate and onDestroy.
     */
    private final BroadcastReceiver automaticValueReceiver = new SetAutomaticValueReceiver(this);

    /**
     * Static accessors let the listener classes read and change this activity's private state.
     */
    public static int getWidgetId(WidgetConfigActivity activity) {
        return activity.widgetId;
    }

    public static String getTempUnit(WidgetConfigActivity activity) {
        return activity.tempUnit;
    }

    public static void setTempUnit(WidgetConfigActivity activity, String tempUnit) {
        activity.tempUnit = tempUnit;
    }

    /** Shows the city found by location as the location summary. */
    public static void setAutomaticValue(WidgetConfigActivity activity, String value) {
        activity.findPreference("location").setSummary(WeatherLocationPreference.getLocationSummary(activity, value));
    }

    /** Asks whether to find the city by location or to search for it. */
    public static void showDialog(final WidgetConfigActivity activity) {
        new AlertDialog.Builder(activity).setItems(R.array.location_choices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Choice 0 starts an automatic city lookup by location. Any other choice opens the
                // city search screen.
                if (which == 0) {
                    new CitySearchDialog.CityLookupTask(activity).start();
                } else {
                    activity.startActivity(new Intent(activity, CitySearchDialog.class));
                }
            }
        }).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before the confirm listener can return the ID to the home screen.
        widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        setContentView(R.layout.widget_config);
        addPreferencesFromResource(R.xml.widget_preferences);
        PreferenceChangeListener changeListener = new PreferenceChangeListener(this);

        Preference location = findPreference("location");
        // The summary starts from the stored city, and the change listener updates it later.
        location.setSummary(WeatherLocationPreference.getLocationSummary(this, SettingsStore.getCity(getContentResolver())));
        location.setOnPreferenceChangeListener(changeListener);
        location.setOnPreferenceClickListener(new ActionPreferenceClickListener(this));

        tempUnit = SettingsStore.getTempUnit(getContentResolver());
        Preference unit = findPreference(getString(R.string.pref_key_temp_unit));
        // Only an exact "C" shows the Celsius icon. Any other stored unit shows Fahrenheit.
        unit.setIcon("C".equals(tempUnit) ? R.drawable.temp_unit_c : R.drawable.temp_unit_f);
        unit.setOnPreferenceClickListener(new TempUnitClickListener(this));

        ListPreference sync = (ListPreference) findPreference("sync_frequency");
        // Shows the currently selected entry. The shared change listener handles later changes.
        sync.setSummary(sync.getEntry());
        sync.setOnPreferenceChangeListener(changeListener);

        findPreference("refresh").setOnPreferenceClickListener(new ToastPreferenceClickListener(this));
        findViewById(R.id.widget_confirm).setOnClickListener(new WidgetConfirmClickListener(this));
        // Receives broadcasts with the "set_automatic_value" action only while the activity
        // exists.
        registerReceiver(automaticValueReceiver, new IntentFilter("set_automatic_value"));
    }

    @Override
    protected void onDestroy() {
        // Paired with the registration in onCreate. Skipping it would leave the receiver
        // registered after the activity is gone.
        unregisterReceiver(automaticValueReceiver);
        super.onDestroy();
    }
}
