/*
 * Runs as an Android started service that owns three client objects, starting them in onCreate and
 * stopping them in onDestroy. Each start command reads a status from the provider client and
 * updates the widget provider according to the intent action. Static helpers send explicit intents
 * to start or stop it. Returning START_STICKY lets the system recreate it after it is killed.
 */
package app.theme.a.child.with.brown.hair.cherryblossomgirlsecond;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import app.theme.ui.PreferenceRefresher;
import themelib.ProviderClient;
import app.theme.ui.ServiceCountListener;
import app.theme.ui.ServiceToggleListener;
import app.theme.ui.ServiceUpdateListener;
import themelib.SettingsClient;
import themelib.SyncClient;
import app.theme.ui.ThemeLoader;
import app.theme.ui.ThemeUtils;

/**
 * Started service that keeps the sync client running and refreshes the weather widget provider
 * according to the intent action.
 */
public class WidgetService extends Service {
    
    /**
     * onBind returns this plain Binder, which exposes no methods of the service.
     */
    private Binder binder;
    /**
     * Stays 0 until a start command runs while providerClient is set; after releaseClients the
     * previous value keeps being passed to the widget provider.
     */
    private int lastStatus;
    public WidgetService() {
        binder = new Binder();
        lastStatus = 0;
    }
    
    private SyncClient syncClient;
    private SettingsClient settingsClient;
    private ProviderClient providerClient;

    /**
     * These static wrappers give callers that hold a service reference access to the private init
     * and release methods.
     */
    public static void releaseClients(WidgetService service) {
        service.releaseClients();
    }

    public static void initClients(WidgetService service) {
        service.initClients();
    }

    /**
     * A null context does nothing; otherwise the explicit intent carries the action that makes
     * onStartCommand update with battery status and refresh preferences.
     */
    public static void startSyncService(Context context) {
        if (context != null) {
            Intent intent = new Intent(
                    "app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.ACTION_WNVRHjCXoVi");
            intent.setComponent(new ComponentName(context, WidgetService.class));
            context.startService(intent);
        }
    }

    /**
     * Same pattern, with the action that only updates the battery status.
     */
    public static void sendRefresh(Context context) {
        if (context != null) {
            Intent intent = new Intent(
                    "app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.ACTION_UIaRCuujVza");
            intent.setComponent(new ComponentName(context, WidgetService.class));
            context.startService(intent);
        }
    }

    /**
     * stopService stops the service no matter how many start requests it has received.
     */
    public static void stopSyncService(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, WidgetService.class);
            context.stopService(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initClients();
        syncClient = SyncClient.create(this);
        syncClient.setListener( new ServiceToggleListener(this));
        syncClient.start();
        ThemeUtils.watchChanges(this);
    }

    /**
     * The null checks reuse existing clients, but start() is still called on every call, including
     * on a client that is already running.
     */
    private void initClients() {
        if (settingsClient == null) {
            settingsClient = SettingsClient.create(this);
            settingsClient.setListener( new ServiceUpdateListener(this));
        }
        settingsClient.start();
        if (providerClient == null) {
            providerClient = ProviderClient.create(getApplication());
            providerClient.setListener( new ServiceCountListener(this));
        }
        providerClient.start();
    }

    /**
     * Nulling the fields lets a later initClients create fresh clients.
     */
    private void releaseClients() {
        if (settingsClient != null) {
            settingsClient.stop();
            settingsClient = null;
        }
        if (providerClient != null) {
            providerClient.stop();
            providerClient = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system passes a null intent when it restarts a sticky service; the action then stays
        // null, no branch matches, and only the final sync runs.
        String action = null;
        if (intent != null) action = intent.getAction();
        if (providerClient != null) lastStatus = providerClient.getStatus();
        if("app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.ACTION_WNVRHjCXoVi".equals(action)){
            WeatherWidgetProvider.updateWithBattery(this, true, lastStatus);
            PreferenceRefresher.refresh(this);
        } else if ("app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.ACTION_TYoOUVFVQay".equals(action)) {
            WeatherWidgetProvider.refreshWidget(this);
        } else if ("app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.ACTION_UIaRCuujVza".equals(action)){
            WeatherWidgetProvider.updateBattery(this, lastStatus);
        }

        // Runs on every command, whatever the action.
        ThemeLoader.getInstance(getApplicationContext()).sync();
        return START_STICKY;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseClients();
        if (syncClient != null) {
            syncClient.stop();
            syncClient = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
