/*
 * Runs a city search for the dialog when a message with what 0 arrives, taking the query text from
 * the message's obj; any other message code is ignored.
 */
package app.theme.ui;

import android.os.Handler;
import android.os.Message;

import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.CitySearchDialog;

public class SearchResultHandler extends Handler {
    final CitySearchDialog dialog;

    public SearchResultHandler(CitySearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 0:
                CitySearchDialog.performSearch(dialog, (String)msg.obj);
                break;
            default:
        }
    }
}
