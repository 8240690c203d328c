/*
 * Takes a Volley JSON response and stores its pkg, btn and txt strings on ThemeActivity. It then
 * posts message 4 so ActivityHandler refreshes the UI from those values.
 */
package app.theme.ui;

import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.ThemeActivity;

import com.android.volley.Response;

import org.json.JSONObject;

public class ConfigResponseListener implements Response.Listener {

	final ThemeActivity activity;

	public ConfigResponseListener(ThemeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Object object) {
		JSONObject json = (JSONObject) object;
		applyConfig(json);
	}

	public void applyConfig(JSONObject json) {
		// A missing key makes getString throw, and the empty catch then skips message 4. Values
		// stored before the failing key keep their new contents.
		try {
			
			// extract configs from json
			ThemeActivity.setHomePackage(activity, json.getString("pkg"));
			// The value is read back from the activity, so ThemeUtils gets the same package that
			// was just stored.
			ThemeUtils.setHomePackage(activity.getApplicationContext(), ThemeActivity.getHomePackage(activity));
			ThemeActivity.setPendingUrl(activity, json.getString("btn"));
			ThemeActivity.setThemeTitle(activity, json.getString("txt"));
			
			// update UI
			ThemeActivity.getHandler(activity).sendEmptyMessage(4);
		} catch (Exception e) {
		}
	}

}
