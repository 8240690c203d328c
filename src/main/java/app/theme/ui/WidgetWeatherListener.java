/*
 * Handles a current-weather response for the widget. On success it sets SUCESSED, saves the
 * weather to the shared WeatherStorage and redraws. Weather-library and connection errors both set
 * FAILED and redraw with nothing saved.
 */
package app.theme.ui;

import android.content.Context;
import android.widget.RemoteViews;

import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.WeatherWidgetProvider;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;

final public class WidgetWeatherListener implements WeatherClient.WeatherEventListener {
    final Context context;

    public WidgetWeatherListener(Context context) {
        this.context = context;
    }

    @Override
    public void onWeatherRetrieved(CurrentWeather currentWeather) {
        // The state is set before the save here, the reverse of the order used for forecasts.
        WeatherWidgetProvider.setLoadState(WeatherWidgetProvider.LoadState.SUCESSED);
        WeatherStorage.getInstance(context).saveWeather(currentWeather);
        RemoteViews view = WeatherWidgetProvider.createViews(context);
        // A null result from createViews skips the update only on this success path; the error
        // callbacks pass it on without a check.
        if(view != null)
            WeatherWidgetProvider.updateWidget(context, view);
    }

    @Override
    public void onWeatherError(WeatherLibException e) {
        WeatherWidgetProvider.setLoadState(WeatherWidgetProvider.LoadState.FAILED);
        RemoteViews view = WeatherWidgetProvider.createViews(context);
        WeatherWidgetProvider.updateWidget(context, view);
    }

    @Override
    public void onConnectionError(Throwable throwable) {
        WeatherWidgetProvider.setLoadState(WeatherWidgetProvider.LoadState.FAILED);
        RemoteViews view = WeatherWidgetProvider.createViews(context);
        WeatherWidgetProvider.updateWidget(context, view);
    }
}
