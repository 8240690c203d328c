/*
 * When the attached view is clicked, closes the given AlertDialog and then finishes
 * UninstallActivity, so one tap dismisses both the dialog and the screen.
 */
package app.theme.ui;

import android.app.AlertDialog;
import android.view.View;

import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.UninstallActivity;

public class AlertDismissClickListener implements View.OnClickListener {
	
	final AlertDialog dialog;
	final UninstallActivity activity;

	public AlertDismissClickListener(UninstallActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.finish() ;
	}
}
