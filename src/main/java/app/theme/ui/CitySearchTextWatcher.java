package app.theme.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.CitySearchDialog;

/**
 * Delays city searches until 500 ms after the last change and keeps at most one pending.
 */
public class CitySearchTextWatcher implements TextWatcher {
    final CitySearchDialog dialog;

    public CitySearchTextWatcher(CitySearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // a newer text replaces the pending search
        CitySearchDialog.getSearchHandler(dialog).removeMessages(0);
        // send a new message to the queue
        if(TextUtils.isEmpty(s)) {
            // Empty text clears results at once but still queues a search for "".
            CitySearchDialog.getAdapter(dialog).clear();
        }
        // What-code 0 is the one SearchResultHandler handles.
        CitySearchDialog.getSearchHandler(dialog).sendMessageDelayed(CitySearchDialog.getSearchHandler(dialog).obtainMessage(0, s.toString()), 500);
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
