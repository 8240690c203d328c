/*
 * Keeps ThemeActivity.remoteService in step with the binding. Connecting wraps the binder in the
 * ServiceBinders interface, and disconnecting sets the field to null, so ActivityHandler will bind
 * again. Both callbacks log the component name only in debug mode.
 */
package app.theme.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.ThemeActivity;

public class ActivityServiceConnection implements ServiceConnection {

	final ThemeActivity activity;

	public ActivityServiceConnection(ThemeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		if (ThemeActivity.isDebug()) {
			Logger.d("ThemeActivity", "onServiceDisconnected name  == " + name);
		}
		activity.remoteService = null;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		if (ThemeActivity.isDebug()) {
			Logger.d("ThemeActivity", "onServiceConnected name  == " + name);
		}
		activity.remoteService = ServiceBinders.Stub.asInterface(service);
	}

}
