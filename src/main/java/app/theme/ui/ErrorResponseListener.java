/*
 * Handles Volley request failures by writing one debug line. The error is not inspected and the
 * activity is left unchanged.
 */
package app.theme.ui;

import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.ThemeActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ErrorResponseListener implements Response.ErrorListener {

	final ThemeActivity activity;

	public ErrorResponseListener(ThemeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError e) {
		Logger.d("xlb", "onErrorResponse:");
	}

}
