/*
 * Turns a configured font name into a Typeface; only whether the name has a dot decides between an
 * asset file and a system family.
 */
package ui;

import android.content.Context;
import android.graphics.Typeface;

public class FontLoader {

    /** A font file name ("x.ttf") is read from the assets; any other name is a font family. */
    public static Typeface load(Context context, String name) {
        if (name.contains(".")) {
            return Typeface.createFromAsset(context.getAssets(), name);
        }
        return Typeface.create(name, Typeface.NORMAL);
    }
}
