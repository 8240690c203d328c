/*
 * One process-wide instance, built on the application context, sends intents to the home app whose
 * package ThemeUtils has saved. Screens call register and unregister around their visible time so
 * that loadTheme can start the link from the front activity. Without a registered screen, it
 * starts the link from the application context in a new task. All broadcasts share one action
 * prefix plus a suffix and carry this app's package as the "pkg" extra.
 */
package app.theme.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Talks to the home app for the screen in front: its broadcasts, its service and the theme link.
 */
public class ThemeLoader {

    private static ThemeLoader instance;

    private final Context context;
    private Activity activity;

    private ThemeLoader(Context context) {
        this.context = context;
    }

    public static synchronized ThemeLoader getInstance(Context context) {
        if (instance == null) {
            // Using the application context keeps the singleton from holding on to an activity.
            instance = new ThemeLoader(context.getApplicationContext());
        }
        return instance;
    }

    public void register(Activity activity) {
        this.activity = activity;
    }

    public void unregister(Activity activity) {
        // The comparison lets an old screen's late unregister leave a newer registered screen in
        // place.
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    /** Stops both image queues while a page is dragged. */
    public void pause() {
        RequestQueueManager.getInstance(context).getThemeQueue().stop();
        RequestQueueManager.getInstance(context).getIconPackQueue().stop();
    }

    public void resume() {
        RequestQueueManager.getInstance(context).getThemeQueue().start();
        RequestQueueManager.getInstance(context).getIconPackQueue().start();
    }

    public void loadTheme(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            // A non-activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** Starts the home app's theme service. */
    public void requestThemeService() {
        Intent intent = new Intent("app.cobo.launcher.remote_service");
        // From Android 5, startService rejects an intent that names neither a component nor a
        // package, so the package is set here.
        intent.setPackage(ThemeUtils.getHomePackage(context));
        context.startService(intent);
    }

    public void refresh() {
        notifyHome("REFRESH", ThemeUtils.getHomePackage(context));
    }

    public void flush() {
        notifyHome("FLUSH", ThemeUtils.getHomePackage(context));
    }

    public void sync() {
        notifyHome("SYNC", ThemeUtils.getHomePackage(context));
    }

    public void sendThemesNotification() {
        notifyHome("THEMES", ThemeUtils.getHomePackage(context));
    }

    public void sendIconsNotification() {
        notifyHome("ICONS", ThemeUtils.getHomePackage(context));
    }

    public void notifyPackage(String pkg) {
        // Unlike the other notifications, this targets the given package rather than the saved
        // home app.
        notifyHome("UNINSTALL", pkg);
    }

    private void notifyHome(String action, String pkg) {
        Intent intent = new Intent("app.cobo.launcher.theme.apk_action." + action);
        intent.putExtra("pkg", context.getPackageName());
        // Delivery is limited to receivers in that package.
        intent.setPackage(pkg);
        context.sendBroadcast(intent);
    }
}
