/*
 * Shows the loaded themes through a ThemeGridAdapter. When one is chosen, it starts an activity
 * for that theme's package built by ThemeUtils.createIntent, then refreshes ThemeLoader.
 */
package app.theme.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.theme.R;
import app.theme.fragment.ThemeObj;

public class ThemeApplyFragment extends BaseThemeFragment{
	private static final String TAG = ThemeApplyFragment.class.getSimpleName();
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	protected void createAdapter() {
		// While themes is null, no adapter is built and position is left unchanged.
		if (themes != null) {
			position = 0;
			adapter = new ThemeGridAdapter(context, themes, 2, itemListener);
		}
	}
	
	@Override
	public void applyTheme(View v, ThemeObj.ThemeData theme) {
		Intent launchIntent = ThemeUtils.createIntent(theme.packageName, context.getString(R.string.app_name));
		// A failed launch is swallowed, so the loader is refreshed either way.
		try {
			startActivity(launchIntent);
		} catch (Exception e) {
		}
		ThemeLoader.getInstance(getActivity()).refresh();
	}
}
