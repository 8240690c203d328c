/*
 * Reacts to a preference edit on the widget configuration screen by updating the preference's
 * summary and storing the new value. List preferences show the entry label matching the chosen
 * value, save it through SettingsStore.saveListValue and refresh the screen. Location preferences
 * get a summary built from the value and save it as the location, and any other preference shows
 * the raw value. Returning true lets the preference keep the new value.
 */
package app.theme.ui;

import android.preference.ListPreference;
import android.preference.Preference;

import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.WidgetConfigActivity;
import app.theme.weather.pref.WeatherLocationPreference;

public class PreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    final WidgetConfigActivity activity;

    public PreferenceChangeListener(WidgetConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {


        if (preference.getKey().equals("sync_frequency")) {
            String newVal = o.toString();
            String oldVal = preference.getSharedPreferences().getString("sync_frequency", "-1");
            if (!oldVal.equals(newVal)) {
            }
        }

        // trigger summary update
            if (preference instanceof ListPreference) {
                String val = o.toString();
                ListPreference lp = (ListPreference) preference;
                // findIndexOfValue maps the chosen value to its position; with entry values
                // {"15","30"} and a new value "30" it gives 1, and entries[1] becomes the summary.
                int idx = lp.findIndexOfValue(val);
                CharSequence summary = "null";
                if (idx >= 0)
                    summary = lp.getEntries()[idx];

                preference.setSummary(summary);
                lp.setValueIndex(idx);
                SettingsStore.saveListValue(activity.getContentResolver(), val);

                // The refresh is called only after the value has been saved.
                PreferenceRefresher.refresh(activity);
            } else if (preference instanceof WeatherLocationPreference) {
                String val = o.toString();
                // The summary text is derived from the raw value through the application context,
                // not shown as the value itself.
                String summary = WeatherLocationPreference.getLocationSummary(activity.getApplicationContext(), val);
                preference.setSummary(summary);
                SettingsStore.saveLocation(activity.getContentResolver(), val);
            } else {
                preference.setSummary(o.toString());
            }

        return true;
    }
}
