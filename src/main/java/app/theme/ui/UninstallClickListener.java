/*
 * On click, reads the intrnal_uninstall_QQ_q_key string resource and passes it to
 * UninstallActivity.openQqQrCode. The resource is looked up again on every click.
 */
package app.theme.ui;

import android.view.View;

import app.theme.R;
import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.UninstallActivity;

public class UninstallClickListener implements View.OnClickListener {
	
	final UninstallActivity activity;

	public UninstallClickListener(UninstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String q = activity.getResources().getString(R.string.intrnal_uninstall_QQ_q_key);
	    activity.openQqQrCode(q);
	}
}
