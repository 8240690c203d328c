package app.theme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.ThemeApp;
import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.WeatherWidgetProvider;
import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.WidgetService;
import app.theme.ui.RequestQueueManager;
import app.theme.ui.ThemeLoader;
import app.theme.ui.WeatherStorage;
import app.theme.ui.WidgetEnableCounter;
import stubs.Servers;

/**
 * Runs each test with the server stand-ins, and clears what the app keeps for the life of its
 * process, which Robolectric keeps from one test to the next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

    /**
     * The app's package name, as carried in pkg extras and used as the theme package.
     */
    protected static final String APP = "app.theme.a.child.with.brown.hair.cherryblossomgirlsecond";
    protected Application app;
    protected Servers servers;
    private WidgetService service;

    @Before
    public void startStandIns() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each of these classes keeps an object in a static "instance" field; nulling it drops
        // what a previous test left there.
        for (Class<?> singleton : new Class<?>[] {ThemeLoader.class, WeatherStorage.class, RequestQueueManager.class}) {
            ReflectionHelpers.setStaticField(singleton, "instance", null);
        }
        ReflectionHelpers.setStaticField(ThemeApp.class, "requestQueue", null);
        ReflectionHelpers.setStaticField(WeatherWidgetProvider.class, "loadState", WeatherWidgetProvider.LoadState.UNKOWN);
        ReflectionHelpers.setStaticField(WeatherWidgetProvider.class, "lastLocation", "");
        ReflectionHelpers.setStaticField(WeatherWidgetProvider.class, "batteryLevel", 0);
        ReflectionHelpers.setStaticField(WidgetEnableCounter.class, "enabledCount", 0);
        servers = Servers.start();
    }

    @After
    public void stopStandIns() {
        servers.stop();
    }

    /** Gives that package a HOME activity, as a launcher has. */
    protected void addHomeActivity(String pkg) {
        ComponentName home = new ComponentName(pkg, pkg + ".Launcher");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
        // MAIN with HOME and DEFAULT is the filter that a query for launchers matches.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, filter);
    }

    /** Runs the main looper, while the network answers, until the condition holds or 5 s pass. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds of 50 ms, about 5 s; each round advances the looper's clock and also
        // sleeps for real, so network threads can reply. The condition is checked before each
        // round, and a timeout does not fail the test: the caller's assertions do.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // A final idle runs anything the last reply posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for half a second while answers arrive. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Hands each start of WidgetService that the app has asked for to the running service. */
    protected WidgetService runStartedServices() {
        // Built once per test and reused, so several starts reach the same instance.
        if (service == null) {
            service = Robolectric.buildService(WidgetService.class).create().get();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Drains the queue of started services; starts of other components are taken off and
        // dropped. Each delivery uses start id 1.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent() != null && WidgetService.class.getName().equals(intent.getComponent().getClassName())) {
                service.onStartCommand(intent, 0, 1);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        return service;
    }

    /** The canvas the widget draws on, its history cleared. */
    protected ShadowLegacyCanvas widgetCanvas() {
        // Renders once before reading the provider's static canvas field, then clears that
        // canvas's history so only later draws are recorded.
        WeatherWidgetProvider.refreshWidget(app);
        ShadowLegacyCanvas canvas = (ShadowLegacyCanvas) shadowOf((Canvas) ReflectionHelpers.getStaticField(WeatherWidgetProvider.class, "canvas"));
        canvas.resetCanvasHistory();
        return canvas;
    }

    /** The texts the widget draws on its next render. */
    protected List<String> drawnTexts() {
        // widgetCanvas renders and clears, so the texts collected come only from the second render
        // on the next line.
        ShadowLegacyCanvas canvas = widgetCanvas();
        WeatherWidgetProvider.refreshWidget(app);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            texts.add(canvas.getDrawnTextEvent(i).text);
        }
        return texts;
    }
}
