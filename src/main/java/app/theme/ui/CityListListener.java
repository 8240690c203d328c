/*
 * Fills the city search dialog's list with each lookup result: the adapter is cleared, refilled
 * and told to redraw, so only the latest results show. Errors are ignored and leave the current
 * list untouched.
 */
package app.theme.ui;

import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.CitySearchDialog;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.City;

import java.util.List;

public class CityListListener implements WeatherClient.CityEventListener {
    final CitySearchDialog dialog;

    public CityListListener(CitySearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCityListRetrieved(List<City> cities) {
        // Clearing first stops results from an earlier query from mixing with the new ones.
        CitySearchDialog.getAdapter(dialog).clear();
        CitySearchDialog.getAdapter(dialog).addAll(cities);
        CitySearchDialog.getAdapter(dialog).notifyDataSetChanged();
    }

    @Override
    public void onWeatherError(WeatherLibException e) {

    }

    @Override
    public void onConnectionError(Throwable throwable) {

    }
}
