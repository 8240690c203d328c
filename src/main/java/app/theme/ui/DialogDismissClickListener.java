/*
 * Dismisses the ThemeDialog and finishes UninstallActivity when clicked. Unlike
 * ConfirmDialogClickListener, it sends no feedback email.
 */
package app.theme.ui;

import android.view.View;

import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.UninstallActivity;

public class DialogDismissClickListener implements View.OnClickListener {
	
	final ThemeDialog dialog;
	final UninstallActivity activity;

	public DialogDismissClickListener(UninstallActivity activity, ThemeDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.finish() ;
	}
}
