/*
 * Holds the list server's parsed answer: entries with a package name, a display name and an icon
 * value.
 */
package app.theme.fragment;

import java.util.List;

/**
 * The list server's answer: the themes or icon packs on offer.
 */
public class ThemeObj {

    public List<ThemeData> list;

    public static class ThemeData {
        public String packageName;
        public String name;
        public String icon;
    }
}
