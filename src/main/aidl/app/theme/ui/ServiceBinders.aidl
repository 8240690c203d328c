package app.theme.ui;

/** The home app's remote service, which keeps and applies the theme package. */
interface ServiceBinders {
    String getThemePackage();
    void applyTheme(String pkg);
    void resetTheme();
}
