/*
 * Subclasses pass their actions to the constructor and implement onReceive. start registers this
 * receiver for all of those actions on the held context, and stop unregisters it, so each stop
 * needs a prior start or the platform throws.
 */
package themelib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * A receiver for a few system broadcasts, registered between start and stop.
 */
abstract class ReceiverClient extends BroadcastReceiver {

    protected final Context context;
    private final String[] actions;

    ReceiverClient(Context context, String... actions) {
        this.context = context;
        this.actions = actions;
    }

    public void start() {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        context.registerReceiver(this, filter);
    }

    public void stop() {
        context.unregisterReceiver(this);
    }
}
