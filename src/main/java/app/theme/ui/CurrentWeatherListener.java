/*
 * Receives current-weather results and shows them in the widget. On success it marks the load
 * state succeeded, saves the weather to WeatherStorage and rebuilds the widget views. Both error
 * callbacks mark the state failed and redraw without storing anything.
 */
package app.theme.ui;

import android.content.Context;
import android.widget.RemoteViews;

import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.WeatherWidgetProvider;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;

public final class CurrentWeatherListener implements WeatherClient.WeatherEventListener {

    final Context context;

    public CurrentWeatherListener(Context context) {
        this.context = context;
    }

    @Override
    public void onWeatherRetrieved(CurrentWeather currentWeather) {
    	WeatherWidgetProvider.setLoadState(WeatherWidgetProvider.LoadState.SUCESSED);
    	WeatherStorage.getInstance(context).saveWeather(currentWeather);
		RemoteViews views = WeatherWidgetProvider.createViews(context);
		// A null from createViews skips the widget update.
		if (views != null) {
			WeatherWidgetProvider.updateWidget(context, views);
		}
    }

    @Override
    public void onWeatherError(WeatherLibException e) {
    	// Unlike the success path, this passes createViews' result to updateWidget without a null
    	// check. Storage keeps whatever was saved earlier.
    	WeatherWidgetProvider.setLoadState(WeatherWidgetProvider.LoadState.FAILED);
		RemoteViews views = WeatherWidgetProvider.createViews(context);
		WeatherWidgetProvider.updateWidget(context, views);
    }

    @Override
    public void onConnectionError(Throwable throwable) {
       // A connection error is handled exactly like a weather error.
       WeatherWidgetProvider.setLoadState(WeatherWidgetProvider.LoadState.FAILED);
       RemoteViews views = WeatherWidgetProvider.createViews(context);
       WeatherWidgetProvider.updateWidget(context, views);
    }
}
