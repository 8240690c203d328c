/*
 * Passes each update callback on to WidgetService as a refresh request, with no data attached.
 */
package app.theme.ui;

import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.WidgetService;

public class ServiceUpdateListener implements UpdateNotifier.VoidCallback {

	final WidgetService service;

	public ServiceUpdateListener(WidgetService service) {
		this.service = service;
	}

	@Override
	public void onResult() {
		WidgetService.sendRefresh(service);
	}

}
