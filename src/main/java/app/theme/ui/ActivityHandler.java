/*
 * Runs ThemeActivity's follow-up work for two message codes. Code 4 does one of two things. If the
 * home package is not applied, it logs "0", refreshes the first fragment's labels from the pending
 * url and title, applies the package and shows a hint. Otherwise it logs "1" and binds the remote
 * service if none is connected. Code 2 drives the bind retry chain.
 */
package app.theme.ui;

import android.os.Handler;
import android.os.Message;

import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.ThemeActivity;

public class ActivityHandler extends Handler {

	final ThemeActivity activity;

	public ActivityHandler(ThemeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// config received
		case 4:
			String homePkg = ThemeActivity.getHomePackage(activity);
			if (!ThemeUtils.isApplied(activity, homePkg)) {
				ThemeActivity.getFirstFragment(activity).updateLabels(ThemeActivity.getPendingUrl(activity),
						ThemeActivity.getThemeTitle(activity));
				EventLogger.logEvent(activity, "open", "0");
				activity.applyHomePackage();
				ThemeHelper.showHint(activity);
			} else {
				EventLogger.logEvent(activity, "open", "1");
				if (activity.remoteService == null) {
					activity.bindHomeService();
				}
			}
			break;
		// bind the service, retrying up to three times
		case 2:
			if (activity.remoteService == null) {
				activity.bindHomeService();
				ThemeActivity.countBindAttempt(activity);
				// The attempt is counted before this check, so from a count of zero, binds run at
				// counts 1, 2 and 3. Only the first two queue another message a second later.
				if (ThemeActivity.getBindAttempts(activity) < 3) {
					ThemeActivity.getHandler(activity).sendEmptyMessageDelayed(2, 1000);
				}
			}
			break;
		}

	}
}
