/*
 * Stores the application context in a static field when the process's Application is created, and
 * builds a single Volley request queue from it on first request. Both getters rely on onCreate
 * having run; before that the context is null.
 */
package app.theme.a.child.with.brown.hair.cherryblossomgirlsecond;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the application context and the Volley queue for code that has no activity at hand.
 */
public class ThemeApp extends Application {

    private static Context context;
    private static RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /** Made on first use: only the theme screen needs it, not the widget or the wallpaper. */
    public static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // The method is synchronized, so two threads asking at once still end up with one
            // queue.
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }
}
