/*
 * Keeps one process-wide manager that lazily builds two Volley request queues, one for themes and
 * one for icon packs, each with its own disk cache under the app's cache directory. getInstance
 * creates the manager on first use and keeps the context from that first call. Each queue is built
 * and started on the first call to its getter and reused on later calls.
 */
package app.theme.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

public class RequestQueueManager {
    private static RequestQueueManager instance;
    /**
     * Guards the second null check in getInstance, so two threads racing on first use create only
     * one manager.
     */
    private static Object lock = new Object();

    private Context context;
    private RequestQueue iconPackQueue;
    private RequestQueue themeQueue;

    /**
     * Both caches sit under images/ in the cache directory, giving images/theme and
     * images/iconpack.
     */
    private static final String imageCacheDir = "images" + File.separator;

    private RequestQueueManager(Context context) {
        this.context = context;
    }

    public static RequestQueueManager getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new RequestQueueManager(context);
                }
            }
        }
        return instance;
    }


    public RequestQueue getThemeQueue() {
        if (themeQueue == null) {
            // 24 is the cache size in megabytes; createQueue turns it into bytes.
            themeQueue = createQueue("theme",24);
        }
        return themeQueue;
    }

    public RequestQueue getIconPackQueue() {
        if (iconPackQueue == null) {
            iconPackQueue = createQueue("iconpack",16);
        }
        return iconPackQueue;
    }
    private RequestQueue createQueue(String subDir, int cacheSize ) {
        File cacheDir = new File(context.getCacheDir(), imageCacheDir + subDir);

        // Fallback user agent, kept when the package lookup below fails.
        String userAgent = "volley/0";
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // Package name and version code joined by a slash, such as "my.app/12".
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // keep the default user agent
        }

        HttpStack stack;
        // From Gingerbread on, HurlStack is used; the user agent built above only reaches the
        // older HttpClientStack branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            stack = new HurlStack();
        } else {
            stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
        }

        Network network = new BasicNetwork(stack);

        // Cache size in bytes: 24 gives 24 * 1024 * 1024 = 25165824. The last argument sets three
        // network dispatcher threads.
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir, cacheSize * 1024 * 1024), network,3);
        // A queue processes nothing until it is started, so it is started here before being handed
        // out.
        queue.start();

        return queue;
    }

}
