/*
 * Handles an automatic city lookup started by the dialog's CityLookupTask. On a non-empty result
 * it cancels the toast it was given, broadcasts the first city's name with action
 * set_automatic_value inside this app, and saves that city as the location. An empty or null
 * result, or either kind of error, shows a message through CityLookupTask.showMessage instead.
 */
package app.theme.ui;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.CitySearchDialog;
import app.theme.weather.R;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.City;

import java.util.List;

public class CitySelectionListener implements WeatherClient.CityEventListener {

    final Context context;
    final Toast toast;
    final CitySearchDialog.CityLookupTask cityPicker;

    public CitySelectionListener(CitySearchDialog.CityLookupTask task, Toast toast, Context context) {
        this.cityPicker = task;
        this.toast = toast;
        this.context = context;
    }

    @Override
    public void onCityListRetrieved(List<City> cities) {
        if(cities!=null && cities.size() > 0) {
            toast.cancel();
            Intent intent = new Intent("set_automatic_value").putExtra("value", cities.get(0).getName()).setPackage(context.getPackageName());
            cityPicker.getContext().sendBroadcast(intent);
            // The location is stored as name, a comma, then id; a city named X with id 42 is saved
            // as "X,42".
            SettingsStore.saveLocation(context.getContentResolver(), cities.get(0).getName() + "," + cities.get(0).getId());
        } else {
            CitySearchDialog.CityLookupTask.showMessage(context, R.string.weather_no_data);
        }
    }

    @Override
    public void onWeatherError(WeatherLibException e) {
        CitySearchDialog.CityLookupTask.showMessage(context, R.string.weather_no_data);
    }

    @Override
    public void onConnectionError(Throwable throwable) {
        // Connection failures get their own no-network message, while data errors and empty
        // results share the no-data one.
        CitySearchDialog.CityLookupTask.showMessage(context, R.string.weather_no_network);
    }
}
