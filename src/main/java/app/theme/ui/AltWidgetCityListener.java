/*
 * Turns the result of a city lookup for the home-screen widget into either a weather request or a
 * widget redraw. A non-empty list sends the first city's id to WeatherWidgetProvider.loadWeather.
 * An empty or null list, a weather-library error or a connection error each rebuild the views with
 * createViews and push them with updateWidget. Every callback sets the provider's load state
 * before it builds any views.
 */
package app.theme.ui;

import android.content.Context;
import android.widget.RemoteViews;

import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.WeatherWidgetProvider;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.City;

import java.util.List;

final public class AltWidgetCityListener implements WeatherClient.CityEventListener {

    final Context context;

    public AltWidgetCityListener(Context context) {
        this.context = context;
    }

    @Override
    public void onCityListRetrieved(List<City> cities) {
        // The state is SUCESSED even when the list turns out empty, so an empty lookup is not
        // reported as FAILED.
        WeatherWidgetProvider.setLoadState(WeatherWidgetProvider.LoadState.SUCESSED);
        // Only the first match is used; if three cities come back, the other two are ignored.
        if(cities!=null && cities.size() > 0) {
            WeatherWidgetProvider.loadWeather(context, cities.get(0).getId());
        } else {
            RemoteViews view = WeatherWidgetProvider.createViews(context);
            WeatherWidgetProvider.updateWidget(context, view);
        }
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
