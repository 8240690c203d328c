/*
 * Toggles the widget's temperature unit between C and F on each tap, swapping the preference icon
 * to match and saving the new unit through SettingsStore.
 */
package app.theme.ui;

import android.preference.Preference;

import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.WidgetConfigActivity;
import app.theme.weather.R;

public class TempUnitClickListener implements Preference.OnPreferenceClickListener {

    final WidgetConfigActivity activity;

    public TempUnitClickListener(WidgetConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        // Any value other than "C", including null, switches the unit to C.
        if("C".equals(WidgetConfigActivity.getTempUnit(activity))) {
            preference.setIcon(R.drawable.temp_unit_f);
            WidgetConfigActivity.setTempUnit(activity, "F");
        } else {
            preference.setIcon(R.drawable.temp_unit_c);
            WidgetConfigActivity.setTempUnit(activity, "C");
        }
        // The unit is read back from the activity after the toggle, so the value saved is the new
        // one.
        SettingsStore.saveTempUnit(activity.getContentResolver(), WidgetConfigActivity.getTempUnit(activity));
        return true;
    }

}
