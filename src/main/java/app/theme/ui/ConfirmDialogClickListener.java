/*
 * On click, dismisses the ThemeDialog, asks UninstallActivity to send its feedback email, and then
 * finishes the activity, in that order.
 */
package app.theme.ui;

import android.view.View;

import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.UninstallActivity;

public class ConfirmDialogClickListener implements View.OnClickListener {
	
	final ThemeDialog dialog;
	final UninstallActivity activity;

	public ConfirmDialogClickListener(UninstallActivity activity, ThemeDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.sendFeedbackEmail();
		activity.finish();
	}

}
