/*
 * Fixed server addresses; baseUrl ends in a slash so a device id can be appended to it directly.
 */
package themelib;

/**
 * The theme servers: the config of a device (baseUrl + device id) and the theme and icon-pack lists.
 */
public class ServerConfig {

    public static final String baseUrl = "http://config.theme-server.example/device/";
    public static final String themesUrl = "http://lists.theme-server.example/themes.json";
    public static final String iconsUrl = "http://lists.theme-server.example/icons.json";
}
