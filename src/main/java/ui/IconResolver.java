/*
 * Maps a weather condition to one of four drawable ids, by condition code first and by name
 * second.
 */
package ui;

import app.theme.R;

public class IconResolver {

    /**
     * The icon for an OpenWeatherMap condition code (2xx storm, 3xx drizzle, 5xx rain, 6xx snow,
     * 7xx mist, 800 clear, 80x clouds); without a known code, the condition's name decides.
     */
    public static int resolve(String condition, int weatherId) {
        // Integer division groups codes by hundreds: 803 gives 8 and, not being 800, clouds; codes
        // 0, 4xx or 9xx fall through to the name check.
        switch (weatherId / 100) {
            case 2:
            case 3:
            case 5:
                return R.drawable.weather_rain;
            case 6:
                return R.drawable.weather_snow;
            case 7:
                return R.drawable.weather_clouds;
            case 8:
                return weatherId == 800 ? R.drawable.weather_clear : R.drawable.weather_clouds;
            default:
                return "Clear".equalsIgnoreCase(condition) ? R.drawable.weather_clear : R.drawable.weather_clouds;
        }
    }
}
