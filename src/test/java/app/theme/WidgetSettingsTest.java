package app.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.Preference;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.CitySearchDialog;
import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.WidgetConfigActivity;
import app.theme.ui.SettingsStore;

public class WidgetSettingsTest extends StandInTest {

    /**
     * Launched as a widget configuration for widget id 7, which confirm must hand back.
     */
    private WidgetConfigActivity launch() {
        return Robolectric.buildActivity(WidgetConfigActivity.class,
                new Intent(app, WidgetConfigActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7)).setup().get();
    }

    /** Taps the settings screen's row of that preference. */
    private static void tap(WidgetConfigActivity activity, String key) {
        // Finds the row by identity of the adapter's item and clicks every matching row; with no
        // match nothing happens.
        ListView list = activity.getListView();
        Preference preference = activity.findPreference(key);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                // The view is passed as null; the click is told apart by position only.
                list.performItemClick(null, i, i);
            }
        }
    }

    @Test
    public void unitPreferenceTogglesAndStoresTheUnit() {
        WidgetConfigActivity activity = launch();
        // Each tap flips the unit: the first gives C, the second F.
        tap(activity, "temp_unit");
        assertEquals("C", SettingsStore.getTempUnit(app.getContentResolver()));
        tap(activity, "temp_unit");
        assertEquals("F", SettingsStore.getTempUnit(app.getContentResolver()));
    }

    @Test
    public void aSyncFrequencyChoiceShowsItsEntryAndIsStored() {
        WidgetConfigActivity activity = launch();
        tap(activity, "sync_frequency");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Choosing entry 1 stores its value "60" and shows its entry "1 hour" as the summary.
        dialog.getListView().performItemClick(null, 1, 1);
        // ListPreference posts the dismiss to the dialog's view, which Robolectric does not attach.
        dialog.dismiss();
        // Idling runs what the dismiss posted before the summary and the store are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 hour", activity.findPreference("sync_frequency").getSummary());
        assertEquals("60", SettingsStore.getSyncFrequency(app.getContentResolver()));
    }

    @Test
    public void confirmReturnsTheWidgetId() {
        WidgetConfigActivity activity = launch();
        activity.findViewById(R.id.widget_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result intent repeats the launch id, 7.
        assertEquals(7, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void typedTextSearchesAndATappedCityBecomesTheLocation() throws Exception {
        WidgetConfigActivity settings = launch();
        tap(settings, "location");
        // Item 1 of the location dialog starts the search activity, whose intent is then built
        // into a CitySearchDialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent search = shadowOf(settings).getNextStartedActivity();
        CitySearchDialog dialog = Robolectric.buildActivity(CitySearchDialog.class, search).setup().get();
        ((EditText) dialog.findViewById(R.id.city_query)).setText("l");
        ((EditText) dialog.findViewById(R.id.city_query)).append("on");
        // Typing "l" and then "on" sends nothing at once; later exactly one request goes out, for
        // the full text "lon", and its single result reads "London, GB".
        assertTrue(servers.requests.isEmpty());
        ListView list = (ListView) dialog.findViewById(R.id.city_list);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(1, servers.requests.size());
        assertTrue(servers.requests.get(0).endsWith("&q=lon"));
        assertEquals("London, GB", list.getAdapter().getItem(0).toString());
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the result stores "name,id", and the preference summary shows only the name.
        assertEquals("London,2643743", SettingsStore.getCity(app.getContentResolver()));
        assertEquals("London", settings.findPreference("location").getSummary());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void aLocationFixFindsTheNearestCity() throws Exception {
        WidgetConfigActivity settings = launch();
        tap(settings, "location");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The fix takes its provider name from SettingsStore.getProvider.
        Location fix = new Location(SettingsStore.getProvider(app));
        fix.setLatitude(52.5);
        fix.setLongitude(13.3);
        // Simulating the fix at 52.5, 13.3 leads to Berlin being stored with its id, and the
        // summary shows just the name.
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(fix);
        waitFor(() -> SettingsStore.getCity(app.getContentResolver()) != null);
        assertEquals("Berlin,2950159", SettingsStore.getCity(app.getContentResolver()));
        assertEquals("Berlin", settings.findPreference("location").getSummary());
    }
}
