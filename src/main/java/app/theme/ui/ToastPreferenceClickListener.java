/*
 * On a preference tap, shows the preference title as a long toast and asks WidgetService to
 * refresh, passing the application instead of the activity as context.
 */
package app.theme.ui;

import android.preference.Preference;
import android.widget.Toast;

import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.WidgetConfigActivity;
import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.WidgetService;

public class ToastPreferenceClickListener implements Preference.OnPreferenceClickListener {
    final WidgetConfigActivity activity;

    public ToastPreferenceClickListener(WidgetConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Toast.makeText(
                activity.getApplicationContext(),
                preference.getTitle(), Toast.LENGTH_LONG)
                .show();
        WidgetService.sendRefresh(activity.getApplication());
        // Returning true marks the click as handled.
        return true;
    }

}
