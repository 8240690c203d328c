package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.theme.R;
import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.CitySearchDialog;
import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.LiveWallpaperService;
import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.ThemeActivity;
import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.UninstallActivity;
import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.WeatherWidgetProvider;
import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.WidgetConfigActivity;
import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.WidgetService;
import app.theme.ui.SettingsStore;

/**
 * The start: one entry point of the app, run under Robolectric (its host) with the stand-ins
 * HomeApp and Servers. It lets the main looper run until the network has answered, prints what the
 * screen shows, and in Robolectric's native graphics mode (screenshot) saves target/ENTRY.png.
 * Run it with stubs/start.sh ENTRY [key=value ...]; ENTRY is theme, uninstall, settings, city,
 * widget, service or wallpaper.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    private static final String APP = "app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.";

    @Test
    public void show() throws Exception {
        run(false);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenshot() throws Exception {
        run(true);
    }

    private void run(boolean shot) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String entry = System.getProperty("entry", "theme");
        Intent extras = new Intent();
        for (String pair : System.getProperty("extras", "").trim().split("\\s+")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && kv[0].equals("currenttab")) {
                extras.putExtra(kv[0], Integer.parseInt(kv[1]));
            } else if (kv.length == 2) {
                extras.putExtra(kv[0], kv[1]);
            }
        }
        Servers servers = Servers.start();
        HomeApp home = extras.hasExtra("nohome") ? null : HomeApp.install();
        String city = extras.hasExtra("city") ? extras.getStringExtra("city") : "Paris,2988507";
        SettingsStore.saveLocation(app.getContentResolver(), city);
        if (extras.hasExtra("unit")) {
            SettingsStore.saveTempUnit(app.getContentResolver(), extras.getStringExtra("unit"));
        }
        View screen = null;
        Bitmap picture = null;
        switch (entry) {
            case "theme":
            case "uninstall":
            case "settings":
            case "city":
                Class<? extends Activity> type = entry.equals("theme") ? ThemeActivity.class
                        : entry.equals("uninstall") ? UninstallActivity.class
                        : entry.equals("settings") ? WidgetConfigActivity.class : CitySearchDialog.class;
                Activity activity = Robolectric.buildActivity(type, new Intent(app, type).putExtras(extras)).setup().get();
                if (extras.hasExtra("query")) {
                    ((EditText) activity.findViewById(R.id.city_query)).setText(extras.getStringExtra("query"));
                }
                settle();
                Dialog dialog = ShadowDialog.getLatestDialog();
                screen = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
                break;
            case "widget":
            case "service":
                String action = entry.equals("widget") ? null : APP + extras.getStringExtra("action");
                if (action == null) {
                    new WeatherWidgetProvider().onUpdate(app, AppWidgetManager.getInstance(app), new int[] {1});
                }
                runStartedServices(action);
                settle();
                ShadowLegacyCanvas canvas = shot ? null : (ShadowLegacyCanvas) shadowOf((Canvas) ReflectionHelpers.getStaticField(WeatherWidgetProvider.class, "canvas"));
                if (canvas != null) {
                    canvas.resetCanvasHistory();
                }
                WeatherWidgetProvider.refreshWidget(app);
                picture = ReflectionHelpers.getStaticField(WeatherWidgetProvider.class, "bitmap");
                System.out.println("state: " + ReflectionHelpers.getStaticField(WeatherWidgetProvider.class, "loadState")
                        + ", city " + SettingsStore.getCity(app.getContentResolver())
                        + ", unit " + SettingsStore.getTempUnit(app.getContentResolver()));
                for (int i = 0; canvas != null && i < canvas.getTextHistoryCount(); i++) {
                    System.out.println("drawn: " + canvas.getDrawnTextEvent(i).text);
                }
                break;
            case "wallpaper":
                LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
                picture = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
                final Canvas surface = new Canvas(picture);
                // This holder answers lockCanvas with a canvas over the 320×480 bitmap and every
                // other call with null, so unlockCanvasAndPost does nothing and getSurface gives
                // null, whereas a real SurfaceHolder posts the frame and returns its surface.
                final SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                        new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) -> method.getName().equals("lockCanvas") ? surface : null);
                service.new WallpaperEngine() {
                    @Override
                    public SurfaceHolder getSurfaceHolder() {
                        return holder;
                    }
                }.onVisibilityChanged(true);
                if (!shot) {
                    System.out.println("drawn: " + ((ShadowLegacyCanvas) shadowOf(surface)).getDescription());
                }
                break;
            default:
                throw new IllegalArgumentException("unknown entry " + entry);
        }
        if (screen != null) {
            List<String> texts = new ArrayList<>();
            collect(screen, texts);
            System.out.println("screen: " + String.join(" | ", texts));
            if (shot) {
                picture = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
                screen.draw(new Canvas(picture));
            }
        }
        if (home != null) {
            System.out.println("home app: theme " + home.themePackage + ", resets " + home.resets + ", notices " + home.notices());
        }
        System.out.println("requests: " + servers.requests);
        if (shot && picture != null) {
            File file = new File("target", entry + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + file.getAbsolutePath());
        }
        servers.stop();
    }

    /** Runs WidgetService for each start the app asked for, and once more for the given action. */
    private static void runStartedServices(String action) {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> starts = new ArrayList<>();
        if (action != null) {
            starts.add(new Intent(action).setClass(app, WidgetService.class));
        }
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null || !starts.isEmpty(); ) {
            Intent intent = next != null ? next : starts.remove(0);
            // Started intents for any other component are taken off the queue and dropped here,
            // whereas the platform would start those services too.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(WidgetService.class.getName())) {
                Robolectric.buildService(WidgetService.class, intent).create().startCommand(0, 1);
                settle();
            }
        }
    }

    /** Lets the main looper and the network run for three seconds. */
    private static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ListView && ((ListView) view).getChildCount() == 0) {
            ListView list = (ListView) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                collect(list.getAdapter().getView(i, null, list), texts);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
