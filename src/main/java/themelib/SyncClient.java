/*
 * Registers for screen on and off, reporting ACTION_SCREEN_ON as true and any other action as
 * false. These broadcasts reach only receivers registered at runtime; setListener must be called
 * before start.
 */
package themelib;

import android.content.Context;
import android.content.Intent;

import app.theme.ui.ToggleNotifier;

/**
 * Reports the screen turning on (true) and off (false).
 */
public class SyncClient extends ReceiverClient {

    private ToggleNotifier.BooleanCallback listener;

    private SyncClient(Context context) {
        super(context, Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF);
    }

    public static SyncClient create(Context context) {
        return new SyncClient(context);
    }

    public void setListener(ToggleNotifier.BooleanCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onResult(Intent.ACTION_SCREEN_ON.equals(intent.getAction()));
    }
}
