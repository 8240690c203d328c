/*
 * Static holder written by setAppKey and setPackageName and read by EventLogger and
 * AppInitializer; both values stay null until set.
 */
package themelib;

/**
 * The analytics SDK's app key and package name.
 */
public class SdkConfig {

    private static String appKey;
    private static String packageName;

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setPackageName(String name) {
        packageName = name;
    }

    public static String getPackageName() {
        return packageName;
    }
}
