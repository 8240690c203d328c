package app.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;

import org.junit.Test;

import app.theme.fragment.ThemeObj;
import app.theme.ui.GsonRequest;
import app.theme.ui.RequestQueueManager;
import app.theme.ui.SettingsStore;
import app.theme.weather.pref.WeatherLocationPreference;
import ui.IconResolver;

public class RulesTest extends StandInTest {

    @Test
    public void aBodyThatIsNotTheClassesJsonReachesTheErrorListenerAsParseError() throws Exception {
        // One-element arrays let the lambdas, which may capture only effectively final locals,
        // hand back the result.
        VolleyError[] error = new VolleyError[1];
        Object[] response = new Object[1];
        // The URL serves an image, so parsing the body into ThemeObj fails and Volley reports
        // ParseError rather than a response.
        RequestQueueManager.getInstance(app).getThemeQueue().add(new GsonRequest(
                "http://lists.theme-server.example/thumbs/sakura.png", ThemeObj.class, null, r -> response[0] = r, e -> error[0] = e));
        waitFor(() -> error[0] != null || response[0] != null);
        assertTrue(String.valueOf(error[0]), error[0] instanceof ParseError);
    }

    @Test
    public void locationValuesSplitAtTheComma() {
        assertEquals("2988507", WeatherLocationPreference.getCityId("Paris,2988507"));
        // No comma, or null, gives an empty id, while the summary falls back to the whole value or
        // to the "Not set" text.
        assertEquals("", WeatherLocationPreference.getCityId("Paris"));
        assertEquals("", WeatherLocationPreference.getCityId(null));
        assertEquals("Paris", WeatherLocationPreference.getLocationSummary(app, "Paris,2988507"));
        assertEquals("Paris", WeatherLocationPreference.getLocationSummary(app, "Paris"));
        assertEquals("Not set", WeatherLocationPreference.getLocationSummary(app, null));
    }

    @Test
    public void temperaturesAreConvertedOnlyForCelsius() {
        // The input is Fahrenheit, and Celsius rounds rather than truncates: (53 - 32) * 5 / 9 =
        // 11.67 gives 12, and (-4 - 32) * 5 / 9 = -20.
        assertEquals(53, SettingsStore.formatTemp(53, false));
        assertEquals(12, SettingsStore.formatTemp(53, true));
        assertEquals(-20, SettingsStore.formatTemp(-4, true));
    }

    @Test
    public void iconsFollowTheConditionCodeElseItsName() {
        assertEquals(R.drawable.weather_rain, IconResolver.resolve("Thunderstorm", 211));
        assertEquals(R.drawable.weather_snow, IconResolver.resolve("Snow", 600));
        assertEquals(R.drawable.weather_clear, IconResolver.resolve("Clear", 800));
        assertEquals(R.drawable.weather_clouds, IconResolver.resolve("Clouds", 803));
        // Code 0 has no group, so the name "Clear" decides.
        assertEquals(R.drawable.weather_clear, IconResolver.resolve("Clear", 0));
    }
}
