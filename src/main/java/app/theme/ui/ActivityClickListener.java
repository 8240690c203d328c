/*
 * Sends each click on its view to the UninstallActivity it was built with, which opens the Weibo
 * link.
 */
package app.theme.ui;

import android.view.View;

import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.UninstallActivity;

public class ActivityClickListener implements View.OnClickListener {
	
	final UninstallActivity activity;

	public ActivityClickListener(UninstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openWeiboLink();
	}

}
