/*
 * Handles a city search for the weather widget. A non-empty list marks the load succeeded and
 * calls loadWeather with the first city's id, without redrawing here. A null or empty list redraws
 * at once, still in the succeeded state. Either error callback marks the load failed and redraws.
 */
package app.theme.ui;

import android.content.Context;
import android.widget.RemoteViews;

import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.WeatherWidgetProvider;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.City;

import java.util.List;

public final class WeatherCityListener implements WeatherClient.CityEventListener {
	
	final Context context;
	
    public WeatherCityListener(Context context) {
		this.context = context;
	}

	@Override
	public void onCityListRetrieved(List<City> cities) {
		// The state is set to succeeded even when no city matched, so an empty search result is
		// not shown as a failure.
		WeatherWidgetProvider.setLoadState(WeatherWidgetProvider.LoadState.SUCESSED);
		if (cities != null && cities.size() > 0) {
			// Only the first match is used; its id is handed to loadWeather.
			City city = cities.get(0);
			String cityId = city.getId();
			WeatherWidgetProvider.loadWeather(context,  cityId);
		} else {
			RemoteViews views = WeatherWidgetProvider.createViews(context);
			WeatherWidgetProvider.updateWidget(context, views);
		}
	}

	@Override
	public void onWeatherError(WeatherLibException e) {
		WeatherWidgetProvider.setLoadState(WeatherWidgetProvider.LoadState.FAILED);
		RemoteViews views = WeatherWidgetProvider.createViews(context);
		WeatherWidgetProvider.updateWidget(context, views);
		
	}

	@Override
	public void onConnectionError(Throwable e) {
		WeatherWidgetProvider.setLoadState(WeatherWidgetProvider.LoadState.FAILED);
		RemoteViews views = WeatherWidgetProvider.createViews(context);
		WeatherWidgetProvider.updateWidget(context, views);
	}

}
