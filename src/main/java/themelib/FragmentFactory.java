/*
 * Builds a ThemeApplyFragment whose arguments carry the list type under TYPE; any int is passed
 * through unchecked, so callers use THEMES or ICONS.
 */
package themelib;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import app.theme.ui.ThemeApplyFragment;

/**
 * The list pages: 101 for themes, 102 for icon packs.
 */
public class FragmentFactory {

    public static final String TYPE = "type";
    public static final int THEMES = 101;
    public static final int ICONS = 102;

    public static Fragment create(int type) {
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        Fragment fragment = new ThemeApplyFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
