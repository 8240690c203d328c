/*
 * Static helpers over PackageManager and the private "main_prefs" file. ThemeLoader reads the
 * saved home package to address its broadcasts and service; this class sets it, stores it together
 * with a theme name in setDefault, or removes it. watchChanges ties SettingsStore's keys to
 * WidgetService so that any weather setting change starts the service.
 */
package app.theme.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.WidgetService;

/**
 * Package checks and the home app and theme name kept in the "main_prefs" preferences.
 */
public class ThemeUtils {

    private static final String PREFS = "main_prefs";
    private static final String HOME_PACKAGE = "home_pkg";

    public static boolean isInstalled(Context context, String pkg) {
        try {
            // A missing package throws NameNotFoundException, which gives the false path; flags 0
            // asks for no extra info.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isApplied(Context context, String pkg) {
        // Null or "" short-circuits to false without asking PackageManager.
        return !TextUtils.isEmpty(pkg) && isInstalled(context, pkg);
    }

    public static String getHomePackage(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(HOME_PACKAGE, null);
    }

    public static void setHomePackage(Context context, String pkg) {
        // apply writes to disk asynchronously, but getHomePackage sees the in-memory value at
        // once.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(HOME_PACKAGE, pkg).apply();
    }

    public static void clearHomePackage(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(HOME_PACKAGE).apply();
    }

    public static void setDefault(Context context, String appName, String pkg) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        // Both values go in one edit, so they are committed together.
        editor.putString(HOME_PACKAGE, pkg).putString("theme_name", appName).apply();
    }

    /**
     * The default HOME activity, or null when there is none (no home app, or the platform's chooser).
     */
    public static ComponentName getActiveComponent(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        // With no default chosen, the resolver returns the platform chooser, whose package is
        // "android".
        if (info == null || info.activityInfo == null || "android".equals(info.activityInfo.packageName)) {
            return null;
        }
        return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }

    public static Intent createIntent(String pkg, String appName) {
        // Builds a launcher-category intent limited to pkg that carries appName as the "from"
        // extra.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(pkg);
        intent.putExtra("from", appName);
        return intent;
    }

    /**
     * Refreshes the widget through WidgetService whenever a weather setting changes.
     */
    public static void watchChanges(final Context context) {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread; onChange then runs there.
        ContentObserver observer = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                Intent intent = new Intent(
                        "app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.ACTION_TYoOUVFVQay");
                intent.setComponent(new ComponentName(context, WidgetService.class));
                context.startService(intent);
            }
        };
        // One observer serves all keys, with descendants off, and it is never unregistered. Each
        // call adds another set of registrations, so a change then starts the service once per
        // call.
        for (String key : SettingsStore.KEYS) {
            context.getContentResolver().registerContentObserver(Settings.System.getUriFor(key), false, observer);
        }
    }
}
