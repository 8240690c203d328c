/*
 * Looks up an installed package's version code through the package manager, turning a missing
 * package into 0 instead of an exception.
 */
package themelib;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtils {

    /** The package's version code, or 0 when it is not installed. */
    public static int getVersionCode(Context context, String pkg) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
