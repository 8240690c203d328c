/*
 * Holder for an int callback; ProviderClient reports battery percentages through it.
 */
package app.theme.ui;

public interface CountNotifier {

    interface IntCallback {
        void onResult(int value);
    }
}
