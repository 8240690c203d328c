package app.theme.ui;

/**
 * Holder for a no-argument callback; SettingsClient signals clock events through it.
 */
public interface UpdateNotifier {

    interface VoidCallback {
        void onResult();
    }
}
