/*
 * Asks WidgetService to refresh whenever the count callback fires. The reported value itself is
 * ignored.
 */
package app.theme.ui;

import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.WidgetService;

public class ServiceCountListener implements CountNotifier.IntCallback {

	final WidgetService service;

	public ServiceCountListener(WidgetService service) {
		this.service = service;
	}

	@Override
	public void onResult(int value) {
		WidgetService.sendRefresh(service);
	}

}
