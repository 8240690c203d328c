/*
 * Handles a forecast response for the widget. A retrieved forecast is stored in the shared
 * WeatherStorage, the load state is set to SUCESSED and the widget is redrawn. Weather-library and
 * connection errors both set FAILED and redraw in the same way, storing nothing.
 */
package app.theme.ui;

import android.content.Context;
import android.widget.RemoteViews;

import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.WeatherWidgetProvider;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.WeatherForecast;

final public class WidgetForecastListener implements WeatherClient.ForecastWeatherEventListener {

    final Context context;

    public WidgetForecastListener(Context context) {
        this.context = context;
    }

    @Override
    public void onWeatherRetrieved(WeatherForecast weather) {
        // Storing comes before createViews, so the views are built after the new forecast has been
        // saved.
        WeatherStorage.getInstance(context).saveForecast(weather);
        WeatherWidgetProvider.setLoadState(WeatherWidgetProvider.LoadState.SUCESSED);
        RemoteViews view = WeatherWidgetProvider.createViews(context);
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
