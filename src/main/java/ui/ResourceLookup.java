/*
 * Resolves a resource id by type and name at run time, within this app's own package only.
 */
package ui;

import android.content.Context;

public class ResourceLookup {

    /** The id of this package's resource of that type and name, or 0. */
    public static int findId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
