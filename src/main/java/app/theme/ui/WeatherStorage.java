/*
 * One instance per process, built on the application context, holds the WeatherConfig shared with
 * the client, the lazily built weather client, and the latest current weather and forecast that
 * callers pass in. Callers store results with saveWeather and saveForecast; getCurrentWeather
 * returns null until the first save.
 */
package app.theme.ui;

import android.content.Context;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.WeatherConfig;
import com.survivingwithandroid.weather.lib.client.okhttp.WeatherDefaultClient;
import com.survivingwithandroid.weather.lib.exception.WeatherProviderInstantiationException;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;
import com.survivingwithandroid.weather.lib.model.WeatherForecast;
import com.survivingwithandroid.weather.lib.provider.openweathermap.OpenweathermapProviderType;

/**
 * Process-wide weather client, its config and the last weather received.
 */
public class WeatherStorage {

    private static WeatherStorage instance;

    private final Context context;
    /**
     * The object that getConfig returns is the same one given to the client when it is built.
     */
    private final WeatherConfig config = new WeatherConfig();
    private WeatherClient client;
    private CurrentWeather currentWeather;
    private WeatherForecast forecast;

    private WeatherStorage(Context context) {
        this.context = context;
    }

    public static synchronized WeatherStorage getInstance(Context context) {
        if (instance == null) {
            instance = new WeatherStorage(context.getApplicationContext());
        }
        return instance;
    }

    public CurrentWeather getCurrentWeather() {
        return currentWeather;
    }

    public void saveWeather(CurrentWeather weather) {
        currentWeather = weather;
    }

    public void saveForecast(WeatherForecast forecast) {
        this.forecast = forecast;
    }

    public WeatherConfig getConfig() {
        return config;
    }

    /** The OpenWeatherMap client, or null if it can't be built. */
    public WeatherClient getClient() {
        // Built on the first call; if building fails, client stays null, so the next call tries
        // again rather than caching the failure.
        if (client == null) {
            try {
                // Attaches the context and uses WeatherDefaultClient for HTTP, the OpenWeatherMap
                // provider and the shared config.
                client = new WeatherClient.ClientBuilder().attach(context)
                        .httpClient(WeatherDefaultClient.class)
                        .provider(new OpenweathermapProviderType())
                        .config(config)
                        .build();
            } catch (WeatherProviderInstantiationException e) {
                return null;
            }
        }
        return client;
    }
}
