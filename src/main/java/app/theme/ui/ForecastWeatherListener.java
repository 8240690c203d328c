/*
 * Receives forecast results for the weather widget. A retrieved forecast is saved to
 * WeatherStorage, the load state is set to succeeded and the widget is redrawn. A weather or
 * connection error sets the state to failed and redraws without saving anything.
 */
package app.theme.ui;

import android.content.Context;
import android.widget.RemoteViews;

import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.WeatherWidgetProvider;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.WeatherForecast;

public final class ForecastWeatherListener implements WeatherClient.ForecastWeatherEventListener {
	
	final  Context context;
    public ForecastWeatherListener(Context ctx) {
    	this.context = ctx;
    }

    @Override
    public void onWeatherRetrieved(WeatherForecast weatherForecast) {
		// Storage is written before the state changes here. CurrentWeatherListener sets the state
		// first and then saves.
		WeatherStorage.getInstance(context).saveForecast(weatherForecast);
		WeatherWidgetProvider.setLoadState(WeatherWidgetProvider.LoadState.SUCESSED);
		RemoteViews views = WeatherWidgetProvider.createViews(context);
		// Unlike CurrentWeatherListener, this passes the views to updateWidget without checking
		// createViews for null.
		WeatherWidgetProvider.updateWidget(context, views);
    }

    @Override
    public void onWeatherError(WeatherLibException e) {
    	WeatherWidgetProvider.setLoadState(WeatherWidgetProvider.LoadState.FAILED);
		RemoteViews views = WeatherWidgetProvider.createViews(context);
		WeatherWidgetProvider.updateWidget(context, views);
    }

    @Override
    public void onConnectionError(Throwable throwable) {
    	WeatherWidgetProvider.setLoadState(WeatherWidgetProvider.LoadState.FAILED);
		RemoteViews views = WeatherWidgetProvider.createViews(context);
		WeatherWidgetProvider.updateWidget(context, views);
    }
}
