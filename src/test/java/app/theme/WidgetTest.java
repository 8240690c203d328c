/*
 * Tests the weather widget end to end under Robolectric. Each test stores a city, unit or sync
 * frequency through SettingsStore, then drives WeatherWidgetProvider or WidgetService through an
 * update, a fetch, a service start or a broadcast. It then checks the texts the widget drew, the
 * provider's static loadState and batteryLevel, the URLs recorded by servers, and the alarms and
 * receivers Robolectric holds. Fetch results arrive later, so tests that need network data poll
 * with waitFor before asserting, while state set before a call returns is asserted at once. The
 * provider keeps this state in static fields, so the order of update, service run and wait in each
 * test matters.
 */
package app.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.WeatherWidgetProvider;
import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.WeatherWidgetProvider.LoadState;
import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.WidgetService;
import app.theme.ui.SettingsStore;
import app.theme.ui.WeatherStorage;

public class WidgetTest extends StandInTest {

    /**
     * Action that WidgetService is started with for a sync; onEnabled starts the service with this
     * same action, as disablingTheLastWidgetStopsTheService checks.
     */
    private static final String SYNC = APP + ".ACTION_WNVRHjCXoVi";

    private ContentResolver resolver() {
        return app.getContentResolver();
    }

    /**
     * Reads the provider's static loadState field by reflection, giving the state that the last
     * fetch or setLoadState left.
     */
    private static LoadState loadState() {
        return ReflectionHelpers.getStaticField(WeatherWidgetProvider.class, "loadState");
    }

    @Test
    public void updateDrawsTheSavedCitysTemperatureInTheSavedUnit() throws Exception {
        // The saved location is a city name and an id separated by a comma; the id is what the
        // weather requests send as id=, as aSavedCityFetchesCurrentWeatherAndForecast shows for
        // London.
        SettingsStore.saveLocation(resolver(), "Paris,2988507");
        new WeatherWidgetProvider().onUpdate(app, AppWidgetManager.getInstance(app), new int[] {1});
        // Robolectric only records the service starts made by onUpdate; running them here lets the
        // widget service do its work before the wait.
        runStartedServices();
        // Waits until the weather is stored and the state is SUCESSED (the enum's own spelling);
        // until both hold, the draw can still show a load-state text instead of a temperature.
        waitFor(() -> WeatherStorage.getInstance(app).getCurrentWeather() != null && loadState() == LoadState.SUCESSED);
        // No unit has been saved yet and requests go out with units=imperial, so the first draw
        // shows Fahrenheit.
        assertTrue(drawnTexts().contains("53°F"));
        // Asserted with no new fetch or wait, so the °C text is drawn from the weather already
        // stored; only the unit changed.
        SettingsStore.saveTempUnit(resolver(), "C");
        assertTrue(drawnTexts().contains("12°C"));
    }

    @Test
    public void withoutWeatherTheLoadStateIsDrawn() {
        // Each row pairs a LoadState name with the text drawn for it when no weather is stored;
        // the names must match the enum exactly, LOADDING included, or valueOf throws
        // IllegalArgumentException.
        String[][] cases = {{"FAILED", "No weather data"}, {"LOADDING", "Loading…"}, {"NOPROVIDER", "Location unavailable"}};
        for (String[] c : cases) {
            WeatherWidgetProvider.setLoadState(LoadState.valueOf(c[0]));
            // The state name is the assertion message, so a failure says which row broke.
            assertTrue(c[0], drawnTexts().contains(c[1]));
        }
    }

    @Test
    public void aSavedCityFetchesCurrentWeatherAndForecast() throws Exception {
        SettingsStore.saveLocation(resolver(), "London,2643743");
        WeatherWidgetProvider.fetchWeather(app);
        // Exactly two requests, current weather and daily forecast, must have been seen, and the
        // current weather stored, before the checks run.
        waitFor(() -> servers.requests.size() == 2 && WeatherStorage.getInstance(app).getCurrentWeather() != null);
        assertEquals("London", WeatherStorage.getInstance(app).getCurrentWeather().weather.location.getCity());
        assertTrue(servers.requests.toString().contains("/data/2.5/weather?mode=json&id=2643743&units=imperial"));
        assertTrue(servers.requests.toString().contains("/data/2.5/forecast/daily?mode=json&id=2643743"));
    }

    @Test
    public void withoutCityOrLocationProviderTheStateIsNoProvider() {
        // This test saves no city and turns the location provider off, so fetchWeather has neither
        // source to use.
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setLocationEnabled(false);
        WeatherWidgetProvider.fetchWeather(app);
        // Checked without waiting: NOPROVIDER is set before fetchWeather returns, and no request
        // is made.
        assertEquals(LoadState.NOPROVIDER, loadState());
        assertTrue(servers.requests.isEmpty());
    }

    @Test
    public void aConnectionErrorLeavesFailed() throws Exception {
        // stop clears the proxy properties and shuts the servers, so the next lines must set a new
        // proxy.
        servers.stop();
        // The ServerSocket only reserves a free loopback port and the try block closes it, so the
        // proxy points at a port where nothing listens and the connection is refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        SettingsStore.saveLocation(resolver(), "London,2643743");
        WeatherWidgetProvider.fetchWeather(app);
        // The failure arrives later, so it is awaited; after it, no current weather may be stored.
        waitFor(() -> loadState() == LoadState.FAILED);
        assertEquals(LoadState.FAILED, loadState());
        assertNull(WeatherStorage.getInstance(app).getCurrentWeather());
    }

    @Test
    public void syncPushesTheWidgetAndArmsTheAlarmOfTheSavedFrequency() {
        // The canvas is taken before the sync, so its text history afterwards shows that the
        // service drew the widget.
        ShadowLegacyCanvas canvas = widgetCanvas();
        // The frequency is in minutes: "60" gives an alarm interval of 60 × 60 × 1000 = 3,600,000
        // ms.
        SettingsStore.saveListValue(resolver(), "60");
        app.startService(new Intent(SYNC).setClass(app, WidgetService.class));
        runStartedServices();
        assertTrue(canvas.getTextHistoryCount() > 0);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(60 * 60 * 1000, alarm.interval);
        // The alarm's PendingIntent starts WidgetService again, which is what repeats the sync.
        assertEquals(new ComponentName(app, WidgetService.class), shadowOf(alarm.operation).getSavedIntent().getComponent());

        // A value of -1 turns periodic sync off: after the next sync no alarm is left, so the
        // earlier 60-minute one has been cancelled.
        SettingsStore.saveListValue(resolver(), "-1");
        app.startService(new Intent(SYNC).setClass(app, WidgetService.class));
        runStartedServices();
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void aBatteryChangeRefreshesWithTheNewLevel() {
        // Runs the queued service starts first; as the next test shows, a battery receiver exists
        // after they run, and the broadcast needs it.
        runStartedServices();
        // A level of 57 on a scale of 100 must be kept as 57 and drawn as "57%".
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100));
        runStartedServices();
        assertEquals(57, WeatherWidgetProvider.batteryLevel);
        assertTrue(drawnTexts().contains("57%"));
    }

    @Test
    public void screenOffReleasesTheClientsAndScreenOnRestoresThem() {
        runStartedServices();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        Intent tick = new Intent(Intent.ACTION_TIME_TICK);
        assertTrue(shadowOf(app).hasReceiverForIntent(battery));
        // Screen off must unregister both the battery and time-tick receivers, and screen on must
        // register both again, each checked after the started services have run.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        runStartedServices();
        assertFalse(shadowOf(app).hasReceiverForIntent(battery));
        assertFalse(shadowOf(app).hasReceiverForIntent(tick));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        runStartedServices();
        assertTrue(shadowOf(app).hasReceiverForIntent(battery));
        assertTrue(shadowOf(app).hasReceiverForIntent(tick));
    }

    @Test
    public void disablingTheLastWidgetStopsTheService() {
        WeatherWidgetProvider provider = new WeatherWidgetProvider();
        provider.onEnabled(app);
        provider.onEnabled(app);
        // Only the first recorded start is checked; it carries the SYNC action.
        assertEquals(SYNC, shadowOf(app).getNextStartedService().getAction());
        // With two enables, the first disable stops nothing and only the second stops
        // WidgetService, so enables and disables are counted and the service lives while any
        // widget is enabled.
        provider.onDisabled(app);
        assertNull(shadowOf(app).getNextStoppedService());
        provider.onDisabled(app);
        assertEquals(WidgetService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void weekdayIsLookedUpAsAStringElseDrawnAsItIs() {
        Date now = new Date();
        // In the default locale the weekday is drawn as the upper-case short name, such as "MON"
        // in English.
        assertTrue(drawnTexts().contains(new SimpleDateFormat("EEE", Locale.getDefault()).format(now).toUpperCase()));
        Locale locale = Locale.getDefault();
        // In Locale.CHINA the widget draws the full English weekday, such as "Monday", instead of
        // the looked-up short name.
        Locale.setDefault(Locale.CHINA);
        try {
            assertTrue(drawnTexts().contains(new SimpleDateFormat("EEEE", Locale.ENGLISH).format(now)));
        } finally {
            // The default locale is restored even when the assertion fails, so later tests format
            // in the original locale.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void amPmIsDrawnOnlyOnA12HourClock() {
        // With the 24-hour setting no AM or PM text may be drawn; with the 12-hour setting one of
        // them must be.
        Settings.System.putString(resolver(), Settings.System.TIME_12_24, "24");
        List<String> texts = drawnWithTheTime("HH");
        assertFalse(texts.contains("AM") || texts.contains("PM"));
        Settings.System.putString(resolver(), Settings.System.TIME_12_24, "12");
        texts = drawnWithTheTime("hh");
        assertTrue(texts.contains("AM") || texts.contains("PM"));
    }

    /** Draws the widget and checks its hour and minute against the clock before or after the draw. */
    private List<String> drawnWithTheTime(String hourPattern) {
        SimpleDateFormat format = new SimpleDateFormat(hourPattern + " mm", Locale.getDefault());
        // The time is formatted both before and after the draw. If a minute passes during it, as
        // from 09:59 to 10:00, only one of the two lists matches the drawn hour and minute.
        List<String> before = Arrays.asList(format.format(new Date()).split(" "));
        List<String> texts = drawnTexts();
        List<String> after = Arrays.asList(format.format(new Date()).split(" "));
        assertTrue(texts.toString(), texts.containsAll(before) || texts.containsAll(after));
        return texts;
    }
}
