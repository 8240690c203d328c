package app.theme.ui;

/**
 * Holder for a boolean callback; SyncClient reports screen on or off through it.
 */
public interface ToggleNotifier {

    interface BooleanCallback {
        void onResult(boolean value);
    }
}
