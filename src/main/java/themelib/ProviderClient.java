/*
 * Listens for ACTION_BATTERY_CHANGED between start and stop, turns each broadcast into a
 * percentage, stores it for getStatus and passes it to the listener. That broadcast is sticky, so
 * start delivers the current level at once, and setListener must be called before start.
 */
package themelib;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import app.theme.ui.CountNotifier;

/**
 * Reports the battery level, in percent, on each change and keeps the last one.
 */
public class ProviderClient extends ReceiverClient {

    private CountNotifier.IntCallback listener;
    private int level;

    private ProviderClient(Context context) {
        super(context, Intent.ACTION_BATTERY_CHANGED);
    }

    public static ProviderClient create(Context context) {
        return new ProviderClient(context);
    }

    public void setListener(CountNotifier.IntCallback listener) {
        this.listener = listener;
    }

    public int getStatus() {
        return level;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Computes an integer percent: level 45 of scale 50 gives 90. Missing extras default to 0
        // for the level and 100 for the scale.
        level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        listener.onResult(level);
    }
}
