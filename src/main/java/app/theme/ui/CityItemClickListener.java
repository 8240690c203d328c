/*
 * When a row of the city search list is tapped, reads that row's city value from the dialog's
 * adapter, broadcasts it with action set_value, marks a selection as made and closes the dialog.
 */
package app.theme.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.CitySearchDialog;

public class CityItemClickListener implements AdapterView.OnItemClickListener{
    final CitySearchDialog dialog;

    public CityItemClickListener(CitySearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        String city = CitySearchDialog.getAdapter(dialog).getCityValue(position);

        // setPackage limits delivery of the broadcast to receivers inside this same app.
        dialog.sendBroadcast(new Intent("set_value").putExtra("value", city).setPackage(dialog.getPackageName()));
        CitySearchDialog.setSelectionMade(dialog, true);
        dialog.finish();
    }
}
