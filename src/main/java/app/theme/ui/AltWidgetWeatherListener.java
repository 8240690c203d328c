package app.theme.ui;

import android.content.Context;
import android.widget.RemoteViews;

import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.AltWeatherWidgetProvider;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;

/**
 * Saves current weather for AltWeatherWidgetProvider and redraws the widget.
 */
final public class AltWidgetWeatherListener implements WeatherClient.WeatherEventListener {

    final Context context;

    public AltWidgetWeatherListener(Context context) {
        this.context = context;
    }


    @Override
    public void onWeatherRetrieved(CurrentWeather currentWeather) {
        // Load state and storage are updated before the views are built.
        AltWeatherWidgetProvider.setLoadState(AltWeatherWidgetProvider.LoadState.SUCESSED);
        WeatherStorage.getInstance(context).saveWeather(currentWeather);
        RemoteViews view = AltWeatherWidgetProvider.createViews(context);
        // A null view skips the update.
        if(view != null)
            AltWeatherWidgetProvider.updateWidget(context, view);
    }

    @Override
    public void onWeatherError(WeatherLibException e) {
        AltWeatherWidgetProvider.setLoadState(AltWeatherWidgetProvider.LoadState.FAILED);
        RemoteViews view = AltWeatherWidgetProvider.createViews(context);
        AltWeatherWidgetProvider.updateWidget(context, view);
    }

    @Override
    public void onConnectionError(Throwable throwable) {
        // Connection errors redraw without changing the load state, so the previous state stays
        // set.
        RemoteViews view = AltWeatherWidgetProvider.createViews(context);
        AltWeatherWidgetProvider.updateWidget(context, view);
    }
}
