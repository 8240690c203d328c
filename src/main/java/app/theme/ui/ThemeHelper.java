/*
 * Shows the need_home string as a long toast on the given activity.
 */
package app.theme.ui;

import android.app.Activity;
import android.widget.Toast;

import app.theme.R;

public class ThemeHelper {

    /** Tells the user that this theme needs its home app. */
    public static void showHint(Activity activity) {
        Toast.makeText(activity, R.string.need_home, Toast.LENGTH_LONG).show();
    }
}
