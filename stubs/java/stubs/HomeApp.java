package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.theme.ui.ServiceBinders;

/**
 * Stand-in for the home app (the launcher that applies themes), a host program that is not rebuilt.
 * Its package is installed in Robolectric's package manager and this service answers the bind
 * intent of ThemeActivity.bindHomeService. It keeps the package last applied and counts resets,
 * and records the "app.cobo.launcher.theme.apk_action.*" broadcasts sent to it.
 */
public class HomeApp extends Service {

    public static final String PACKAGE = "app.cobo.launcher";
    public static final String[] NOTICES = {"OPENED", "REFRESH", "FLUSH", "SYNC", "THEMES", "ICONS", "UNINSTALL"};

    public String themePackage = "";
    public int resets;
    public final List<Intent> broadcasts = new ArrayList<>();

    private final ServiceBinders.Stub binder = new ServiceBinders.Stub() {
        @Override
        public String getThemePackage() {
            return themePackage;
        }

        @Override
        public void applyTheme(String pkg) {
            themePackage = pkg;
        }

        @Override
        public void resetTheme() {
            resets++;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Installs the home app's package and starts answering its bind intent and notices. */
    public static HomeApp install() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
        HomeApp home = Robolectric.setupService(HomeApp.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("app.cobo.launcher.remote_service").setPackage(PACKAGE),
                new ComponentName(PACKAGE, HomeApp.class.getName()), home.binder);
        IntentFilter notices = new IntentFilter();
        for (String notice : NOTICES) {
            notices.addAction("app.cobo.launcher.theme.apk_action." + notice);
        }
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getPackage() == null || PACKAGE.equals(intent.getPackage())) {
                    home.broadcasts.add(intent);
                }
            }
        }, notices);
        return home;
    }

    /** The actions of the notices received, without the common prefix. */
    public List<String> notices() {
        List<String> names = new ArrayList<>();
        for (Intent intent : broadcasts) {
            names.add(intent.getAction().substring("app.cobo.launcher.theme.apk_action.".length()));
        }
        return names;
    }
}
