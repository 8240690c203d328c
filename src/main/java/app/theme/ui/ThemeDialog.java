/*
 * Builds a title-less dialog from the theme_dialog layout and fills its title, message and two
 * buttons from string resources. The setters look up views in that layout, so they work only after
 * the constructor has set the content.
 */
package app.theme.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import app.theme.R;

/**
 * A dialog with a title, a message and two buttons.
 */
public class ThemeDialog extends Dialog {

    public ThemeDialog(Activity activity) {
        super(activity);
        // The window feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.theme_dialog);
    }

    @Override
    public void setTitle(int titleId) {
        ((TextView) findViewById(R.id.dialog_title)).setText(titleId);
    }

    public void setMessage(int messageId) {
        ((TextView) findViewById(R.id.dialog_message)).setText(messageId);
    }

    public void setPositiveButton(int textId, View.OnClickListener listener) {
        setButton(R.id.dialog_positive, textId, listener);
    }

    public void setNegativeButton(int textId, View.OnClickListener listener) {
        setButton(R.id.dialog_negative, textId, listener);
    }

    /**
     * Sets only the text and the listener; a click does not dismiss the dialog unless the listener
     * does it.
     */
    private void setButton(int id, int textId, View.OnClickListener listener) {
        Button button = (Button) findViewById(id);
        button.setText(textId);
        button.setOnClickListener(listener);
    }
}
