/*
 * Lets the user pick a city in two ways. Typing in the query field drives a text watcher, and each
 * search goes to the shared weather client with a CityListListener for the reply. A tapped row in
 * the list, backed by CityAdapter, is handled by CityItemClickListener. CityLookupTask instead
 * asks the same client for the city at the device's location and reports progress and failure
 * through toasts. The fields are private, so static accessors hand the adapter and handler out and
 * set the selection flag for code outside the class.
 */
package app.theme.a.child.with.brown.hair.cherryblossomgirlsecond;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.LocationProviderNotFoundException;
import com.survivingwithandroid.weather.lib.model.City;

import app.theme.ui.CityItemClickListener;
import app.theme.ui.CityListListener;
import app.theme.ui.CitySearchTextWatcher;
import app.theme.ui.CitySelectionListener;
import app.theme.ui.SearchResultHandler;
import app.theme.ui.WeatherStorage;

/**
 * Searches cities by name as the user types; a tap on one makes it the widget's city.
 */
public class CitySearchDialog extends Activity {

    /**
     * Created in onCreate, so the static accessors return null if they are called before the
     * activity is created.
     */
    private CityAdapter adapter;
    private Handler searchHandler;
    /**
     * Written only through setSelectionMade.
     */
    private boolean selectionMade;

    public static CityAdapter getAdapter(CitySearchDialog dialog) {
        return dialog.adapter;
    }

    public static Handler getSearchHandler(CitySearchDialog dialog) {
        return dialog.searchHandler;
    }

    public static void setSelectionMade(CitySearchDialog dialog, boolean selectionMade) {
        dialog.selectionMade = selectionMade;
    }

    /**
     * Each call starts a new search with a new CityListListener bound to this dialog; nothing here
     * cancels a search that is still running.
     */
    public static void performSearch(CitySearchDialog dialog, String query) {
        WeatherStorage.getInstance(dialog).getClient().searchCity(query, new CityListListener(dialog));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_search);
        // The adapter and handler exist before the text watcher and click listener are attached,
        // so any callback those trigger finds them set.
        adapter = new CityAdapter(this);
        searchHandler = new SearchResultHandler(this);
        ((EditText) findViewById(R.id.city_query)).addTextChangedListener(new CitySearchTextWatcher(this));
        ListView list = (ListView) findViewById(R.id.city_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new CityItemClickListener(this));
    }

    /** Lists cities as "name, country"; a city's value is "name,id". */
    public static class CityAdapter extends ArrayAdapter<City> {

        CityAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_1);
        }

        /**
         * Reads the item at the position twice; for example a city named Oslo with id 3143244
         * yields "Oslo,3143244".
         */
        public String getCityValue(int position) {
            return getItem(position).getName() + "," + getItem(position).getId();
        }
    }

    /** Finds the city of the device's location. */
    public static class CityLookupTask {

        private final Context context;

        public CityLookupTask(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public static void showMessage(Context context, int resId) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }

        /**
         * The long "locating" toast is handed to CitySelectionListener along with this task. When
         * no location provider exists it is cancelled here and replaced by a short error toast.
         */
        public void start() {
            Toast toast = Toast.makeText(context, R.string.locating, Toast.LENGTH_LONG);
            toast.show();
            try {
                WeatherStorage.getInstance(context).getClient().searchCityByLocation(
                        WeatherClient.createDefaultCriteria(), new CitySelectionListener(this, toast, context));
            } catch (LocationProviderNotFoundException e) {
                // Cancelled first so the long "locating" toast does not linger under the error
                // message.
                toast.cancel();
                showMessage(context, R.string.weather_no_location);
            }
        }
    }
}
