/*
 * Finishes widget configuration when the confirm view is clicked: it returns RESULT_OK with the
 * widget id, asks WidgetService to refresh, then closes the activity.
 */
package app.theme.ui;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.WidgetConfigActivity;
import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.WidgetService;

public class WidgetConfirmClickListener implements View.OnClickListener {
    final WidgetConfigActivity activity;

    public WidgetConfirmClickListener(WidgetConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(WidgetConfigActivity.getWidgetId(activity) != AppWidgetManager.INVALID_APPWIDGET_ID) {
        }
        // The result carries the widget id, which a widget configuration activity returns so the
        // host knows which widget was set up; it is set whatever the id is.
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, WidgetConfigActivity.getWidgetId(activity)));
        WidgetService.sendRefresh(activity.getApplication());
        activity.finish();
    }
}
