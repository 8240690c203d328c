/*
 * Opens the widget configuration activity's dialog whenever a preference is tapped, through the
 * activity's static showDialog helper, and reports the click as handled so no default action
 * follows.
 */
package app.theme.ui;

import android.preference.Preference;

import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.WidgetConfigActivity;

public class ActionPreferenceClickListener implements Preference.OnPreferenceClickListener {

    final WidgetConfigActivity activity;

    public ActionPreferenceClickListener(WidgetConfigActivity activity) {
        this.activity = activity;
    }

    public boolean onPreferenceClick(final Preference preference) {
        WidgetConfigActivity.showDialog(activity);
        return true;
    }

}
