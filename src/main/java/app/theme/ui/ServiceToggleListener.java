/*
 * Maps a boolean callback onto WidgetService's clients. True creates the clients and then sends a
 * refresh; false releases them without refreshing.
 */
package app.theme.ui;

import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.WidgetService;

public class ServiceToggleListener implements ToggleNotifier.BooleanCallback {

	final WidgetService service;

	public ServiceToggleListener(WidgetService service) {
		this.service = service;
	}

	@Override
	public void onResult(boolean value) {
		if (value) {
			WidgetService.initClients(service);
			WidgetService.sendRefresh(service);
		} else {
			WidgetService.releaseClients(service);
		}
	}

}
