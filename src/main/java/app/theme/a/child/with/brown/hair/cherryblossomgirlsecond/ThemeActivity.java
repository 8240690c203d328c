/*
 * Runs the theme's main screen. On create it configures the SDK, reads the launch extras, settles
 * which home app to talk to, builds the tab pager and binds that app's remote service. The home
 * package comes from the "home" extra, else from a server request, else from a fixed launcher
 * package if it is installed. remoteService is public and never assigned in this class, and
 * applyThemeAndFinish chooses its branch by whether it is still null. Static accessors let the
 * handler, connection and listener classes read and write the private state, and a version code in
 * shared preferences tells a first install from an upgrade.
 */
package app.theme.a.child.with.brown.hair.cherryblossomgirlsecond;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.theme.R;
import app.theme.view.PagerSlidingTabStrip;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;

import app.theme.ui.ActivityHandler;
import app.theme.ui.ActivityServiceConnection;
import themelib.AppInitializer;
import app.theme.ui.ConfigResponseListener;
import themelib.DeviceInfo;
import app.theme.ui.DimensionUtils;
import app.theme.ui.ErrorResponseListener;
import app.theme.ui.EventLogger;
import themelib.FragmentFactory;
import app.theme.ui.Logger;
import app.theme.ui.PageChangeListener;
import themelib.SdkConfig;
import themelib.ServerConfig;
import app.theme.ui.ServiceBinders;
import app.theme.ui.ThemeLoader;
import app.theme.ui.ThemePreviewFragment;
import app.theme.ui.ThemeUtils;
import themelib.VersionUtils;

/**
 * Entry screen for this theme. It shows the pager of preview and tab pages, binds the home app's
 * remote service, and applies this package's theme through that service.
 */
public class ThemeActivity extends FragmentActivity {

	/**
	 * Static and never changed here, so debug logs and stack traces stay off.
	 */
	private static boolean debugEnabled = false;
	/**
	 * Increased only through countBindAttempt and read through getBindAttempts; nothing here
	 * resets it.
	 */
	private int bindAttempts = 0;
	public ServiceBinders remoteService = null;

	private boolean fromLauncher = false;
	/**
	 * Taken from the "onlauncher" extra. In applyThemeAndFinish it decides between writing the
	 * home package and returning result 5.
	 */
	private boolean openedFromLauncher = false;
	private boolean firstResume = true;
    public Object lock = new Object();
	private String homePackage;
	
    private String[] tabTitles;
	private String[] singleTabTitles;
	private WallpaperInfo wallpaperInfo;

	private String themeTitle;
	/**
	 * Only stored and read through the static accessors.
	 */
	private String pendingUrl;
	private String appName; 
	private int initialTab; 
	/**
	 * Built at construction with this activity, so messages it handles can reach the activity
	 * through the static accessors.
	 */
	private Handler handler = new ActivityHandler(this);
    private ServiceConnection homeConnection = new ActivityServiceConnection(this);
    private ViewPager viewPager;
    private String ownPackageName;
    private ThemePreviewFragment firstFragment;
    private PagerSlidingTabStrip tabStrip;
    /**
     * Starts as initialTab and may hold an out-of-range value; only a clamped copy reaches the
     * pager.
     */
    private int selectedTab;

    /**
     * These static accessors take the activity as an argument so that helper classes, such as the
     * handler and listeners, can reach its private fields.
     */
    public static Handler getHandler(ThemeActivity act) {
        return act.handler;
    }

    /**
     * Assigns and returns the new value, so a caller can use the assignment inline.
     */
    public static String setPendingUrl(ThemeActivity act, String pendingUrl) {
        return (act.pendingUrl = pendingUrl);
    }

    public static String getThemeTitle(ThemeActivity act) {
        return act.themeTitle;
    }

    public static int getBindAttempts(ThemeActivity act) {
        return act.bindAttempts;
    }

    public static ThemePreviewFragment getFirstFragment(ThemeActivity act) {
        return act.firstFragment;
    }

    public static String getPendingUrl(ThemeActivity act) {
        return act.pendingUrl;
    }

    public static String setThemeTitle(ThemeActivity act, String themeTitle) {
        return (act.themeTitle = themeTitle);
    }

    public static boolean isDebug() {
        return debugEnabled;
    }

    /**
     * This is a post-increment: the first call returns 0, the next returns 1, and so on.
     */
    public static int countBindAttempt(ThemeActivity act) {
        return act.bindAttempts++;
    }

    public static String getHomePackage(ThemeActivity act) {
        return act.homePackage;
    }

    public static String setHomePackage(ThemeActivity act, String homePackage) {
        return (act.homePackage = homePackage);
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Both SDK values are set before AppInitializer.initialize runs on the next lines.
		SdkConfig.setAppKey("YOUR_APP_KEY");
        SdkConfig.setPackageName(getPackageName());
        
        AppInitializer.initialize(this);

		// The first onResume after a create is treated as fresh, so it skips the missing-service
		// check that later resumes make.
		firstResume = true;

		setContentView(R.layout.main_activity);
		// Every extra read below has a default or tolerates null, so a bare launch intent works.
		Intent intent = getIntent();
		String from = intent.getStringExtra("from");
		// The constant is compared first, so a missing "from" extra (null) leaves fromLauncher
		// false.
		if ("launcher".equals(from)) {
			fromLauncher = true;
		}
		
		// A missing extra gives false, which leads applyThemeAndFinish to write the home package
		// instead of setting result 5.
		openedFromLauncher = intent.getBooleanExtra("onlauncher", false);
        // May be null; TextUtils.isEmpty below treats null and "" alike.
        homePackage = intent.getStringExtra("home");
        // Read once here; applyHomePackage passes it to ThemeUtils.setDefault.
        appName = getString(R.string.app_name);
        // Defaults to 0 when the extra is absent. Out-of-range values are clamped in
        // setupViewPager.
        initialTab = intent.getIntExtra("currenttab", 0);

		// With no home package passed in, the server is asked, keyed by device id. bindHomeService
		// below runs before that request answers, so it still sees an empty homePackage.
		if (TextUtils.isEmpty(homePackage)) {
		    // The device id is appended directly to baseUrl; this code adds no separator and no
		    // encoding.
		    String url = ServerConfig.baseUrl + DeviceInfo.getDeviceId(this);
		    requestPackageInfo(url);
		} else {
		    // A home package that was passed in is persisted at once through ThemeUtils.
		    ThemeUtils.setHomePackage(getApplicationContext(), homePackage);
		}
        // These arrays must exist before setupViewPager, which gives one of them to the adapter.
        // The array length sets the page count.
        tabTitles = new String[] { getString(R.string.beautify), getString(R.string.themes), getString(R.string.icons)};
        singleTabTitles = new String[] {getString(R.string.app_name)};
    		
		setupViewPager();
		
		// Binds with whatever homePackage holds at this point, which may still be empty, as the
		// comment above notes.
		bindHomeService();
		
		// Message 3 is handled by ActivityHandler, which was built with this activity.
		handler.sendEmptyMessage(3);

		// Snapshot of the current live wallpaper. onActivityResult compares against it for request
		// 111.
		loadWallpaperInfo();
		
		// Runs on every create, but it records something only when no code is saved or the version
		// has risen; its return value is ignored here.
		checkNewOrUpgraded(getApplicationContext());
	}
	
	private void requestPackageInfo(String url) {
	    Logger.d("ThemeActivity", "request pkg url:" + url);
	    // Success and failure go to separate listeners built with this activity; this method
	    // returns without waiting for either.
	    ConfigResponseListener listener = new ConfigResponseListener(this);
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(url, null, listener, new ErrorResponseListener(this));
        
        // The "obj" tag lets the queue cancel this request by tag.
        jsonObjRequest.setTag("obj");
        // Volley grows the timeout by timeout × multiplier on each retry, so 1f doubles it: 3.5 s,
        // 7 s, 14 s, then 28 s across the first try and 3 retries.
        int socketTimeout = 3500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 3, 1f);
        jsonObjRequest.setRetryPolicy(policy);

        // Goes to the process-wide queue that ThemeApp creates on first use, and Volley runs it in
        // the background.
        ThemeApp.getRequestQueue().add(jsonObjRequest);
	}

    public String getHomePkg() {
        return homePackage;
    }
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbindService throws if the connection is not bound; the catch absorbs that.
        try {
            unbindService(this.homeConnection);
        } catch (Exception e) {
        };
    }

	@Override
	protected void onResume() {
		super.onResume();
		if (debugEnabled) {
			Log.d("ThemeActivity", "onResume");
		}
		
		// Sends message 2 on a later resume if the service is still not connected. The first
		// resume is skipped because the bind from onCreate completes asynchronously.
		if (!firstResume && remoteService == null) {
			handler.sendEmptyMessage(2);
		}
		firstResume = false;
		// Registered here and unregistered in onPause, so the loader holds this activity only
		// while it is in the foreground.
		ThemeLoader.getInstance(getApplicationContext()).register(this);
		// The refresh comes after register, so this activity is already registered when the loader
		// refreshes.
		ThemeLoader.getInstance(getApplicationContext()).refresh();
			
		sendTabNotification();
	}
	
	/**
	 * Tab 1 sends the themes notification and tab 2 the icons notification. Tab 0 and any other
	 * value send nothing. This runs on every resume.
	 */
	private void sendTabNotification() {
	    if (initialTab != 0) {
            if (initialTab == 1) {
                ThemeLoader.getInstance(getApplicationContext()).sendThemesNotification();
                Logger.i("ThemeActivity", "--------------sendTabNotificationToThemes");
            } else if (initialTab == 2) {
                ThemeLoader.getInstance(getApplicationContext()).sendIconsNotification();
                Logger.i("ThemeActivity", "--------------sendTabNotificationToIcons");
            }
        }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 111 is handled; other request codes, the result code and the data are
		// ignored.
		switch (requestCode) {
		case 111:
			// apply the theme only when the live wallpaper has changed
			WallpaperInfo newInfo = WallpaperManager.getInstance(this).getWallpaperInfo();
			// A null result means no live wallpaper is set now; then nothing is applied and the
			// activity stays open.
			if (newInfo != null) {
			    // A null earlier snapshot counts as a change. When it applies, the activity
			    // finishes even if applyTheme threw.
			    if (wallpaperInfo == null || !wallpaperInfo.getComponent().equals(newInfo.getComponent())) {   
	                // The home package is persisted before the service is asked to apply this
	                // package.
	                ThemeUtils.setHomePackage(this, homePackage);
	                try {
	                    remoteService.applyTheme(ownPackageName);
	                } catch (RemoteException e) {
	                    if (debugEnabled) {
	                        e.printStackTrace();
	                    }
	                }
	                finish();
			    }
			}
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Broadcast on every pause, whether or not a theme was applied.
		Intent intent = new Intent("app.cobo.launcher.theme.apk_action.OPENED");
		// The extra carries this app's own package name.
		intent.putExtra("pkg", getPackageName());
		sendBroadcast(intent);
		ThemeLoader.getInstance(getApplicationContext()).unregister(this);
	}
	
	public void applyHomePackage() {
	    Logger.d("ThemeActivity", "mHomePkg:" + homePackage);
        // Clears the stored home package, then sets the default from appName and the current
        // homePackage, which may still be empty if neither the extra nor the server supplied one.
        ThemeUtils.clearHomePackage(this);
        ThemeUtils.setDefault(this, appName, homePackage);
	}
	
	/**
	 * The already-active case resets the theme if no component is active, toasts and finishes.
	 * Another theme being active leads to applying this one, result 5 and finish. With no service,
	 * a local default is set and the service requested, and the activity stays open. flush still
	 * runs after finish(); only a RemoteException skips it.
	 */
	public void applyThemeAndFinish() {
        try {
            // ownPackageName is set only here and is also read by onActivityResult.
            ownPackageName = getPackageName();
            ComponentName active = ThemeUtils.getActiveComponent(this);
            if (remoteService != null) {
                // Compares the theme package the service reports with this app's package by string
                // equality.
                if (remoteService.getThemePackage().equals(ownPackageName)) {

                    if (active == null) {
                        // theme is the targeting one, but no active app
                        remoteService.resetTheme();
                    }
                    Toast.makeText(getApplicationContext(), R.string.theme_is_using, Toast.LENGTH_SHORT).show();
                    
                    // When opened from the launcher, result 5 reports back instead of writing the
                    // home package.
                    if (!openedFromLauncher) {
                        ThemeUtils.setHomePackage(ThemeActivity.this, homePackage);
                    } else {
                        // Result 5 is set only when opened from the launcher; otherwise the result
                        // keeps its default.
                        setResult(5);
                    }

                    finish();
                } else {
                    if (!openedFromLauncher) {
                        ThemeUtils.setHomePackage(ThemeActivity.this, homePackage);
                    }
                    remoteService.applyTheme(ownPackageName);
                    // In this branch result 5 is always set, whichever way the activity was
                    // opened.
                    setResult(5);
                    finish();
                }
            } else {
            	// no remote service: set the home package locally and request the service
            	applyHomePackage();
            	ThemeLoader.getInstance(getApplicationContext()).requestThemeService();
            	
            }
            ThemeLoader.getInstance(getApplicationContext()).flush();
        } catch (RemoteException e) {
                if (debugEnabled) {
                    e.printStackTrace();
                }
        }
	}

    /**
     * Returns true only when no code is stored (read as 0). An upgrade stores the new code and
     * logs, but returns false. Same or lower versions change nothing.
     */
    public static boolean checkNewOrUpgraded(Context context) {
        boolean result = false;
        int savedCode = getSavedVersionCode(context);
        // Example: with nothing saved and version 12 installed, 12 is stored and true returned.
        // Later, with 12 saved and 14 installed, 14 is stored and false returned.
        if (savedCode == 0) {
            int versionCode = VersionUtils.getVersionCode(context,
                    context.getPackageName());
            saveVersionCode(context, versionCode);
            result = true;
            EventLogger.logEvent(context, "new_user");
        } else {
            int versionCode = VersionUtils.getVersionCode(context,
                    context.getPackageName());
            // A code equal to or below the saved one leaves the preference untouched, so a
            // downgrade is not recorded.
            if (versionCode > savedCode) {
                saveVersionCode(context, versionCode);
                EventLogger.logEvent(context, "up_user");
            }
        }
        return result;
    }
    
    /**
     * Both accessors lock on ThemeActivity.class. apply() writes to disk asynchronously, but the
     * in-memory value is visible at once.
     */
    public static synchronized void saveVersionCode(Context context, int versionCode) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences("main_prefs", Context.MODE_PRIVATE).edit();
        editor.putInt("versioncode", versionCode);
        editor.apply();
    }

    public static synchronized int getSavedVersionCode(Context context) {
        SharedPreferences prefs =
                context.getSharedPreferences("main_prefs", Context.MODE_PRIVATE);

        // 0 stands for "never saved".
        return prefs.getInt("versioncode", 0);
    }
    
    public void bindHomeService() {
        // The local copy is checked first. homePackage itself may then be reassigned, and the
        // second check reads the field, so the fallback takes effect in the bind below.
        String pkg = homePackage;
        Logger.d("ThemeActivity", "bindHomeService pkg:" + pkg);
        // An empty home package falls back to a fixed launcher package when it is installed, and
        // that choice is persisted.
        if (TextUtils.isEmpty(pkg) && ThemeUtils.isInstalled(this, "app.cobo.launcher")) {
            homePackage = "app.cobo.launcher";
            ThemeUtils.setHomePackage(getApplicationContext(), homePackage);
        }
        if (!TextUtils.isEmpty(homePackage)) {
            Intent service = new Intent("app.cobo.launcher.remote_service");
            service.setPackage(homePackage);
            // BIND_AUTO_CREATE starts the service if it is not running. The boolean that
            // bindService returns is not checked, and onResume sends message 2 on later resumes
            // while remoteService is null.
            bindService(service, this.homeConnection, Context.BIND_AUTO_CREATE);
            return;
        } else {
            // Without a known package, the intent carries only the action.
            Intent service = new Intent("app.cobo.launcher.remote_service");
            bindService(service, this.homeConnection, Context.BIND_AUTO_CREATE);
        }        
    }
    
    private void loadWallpaperInfo() {
        // getWallpaperInfo returns null while a static wallpaper is set. onActivityResult treats a
        // null snapshot as a change.
        wallpaperInfo = WallpaperManager.getInstance(this).getWallpaperInfo();
    }
    
    private void setupViewPager() {
        this.viewPager = (ViewPager)findViewById(R.id.view_pager);
        this.tabStrip = (PagerSlidingTabStrip)findViewById(R.id.tabs);
        // Sizes are given in dp and converted to pixels through DimensionUtils; text size uses sp.
        this.tabStrip.setTabDimensions(DimensionUtils.toPx(20.0f), DimensionUtils.toPx(20.0f), DimensionUtils.toPx(3.0f));
        this.tabStrip.setTextSize(DimensionUtils.sp(14.0f));
        this.tabStrip.setTextColorStateList(R.color.theme_tab_title_text_selector);
        
        // The "internal" resource chooses the layout. "true" gives one page titled with the app
        // name and a transparent indicator; "false" gives the three tabs.
        String flag = getResources().getString(R.string.internal);
        if (flag != null && flag.equals("true")) {
            // singleTabTitles has one entry, so the pager shows a single page with a larger title.
            this.viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), singleTabTitles));
            this.tabStrip.setTextSize(DimensionUtils.sp(16.0f));
            this.tabStrip.setIndicatorColor(getResources().getColor(R.color.transparent));
            this.tabStrip.setShouldExpand(false);
        } else if (flag.equals("false")) {
            this.viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), tabTitles));
            this.tabStrip.setIndicatorColor(getResources().getColor(R.color.white));
            this.tabStrip.setShouldExpand(true);
        }
        // There are at most three pages, so a limit of 3 keeps every page's fragment once it is
        // created.
        this.viewPager.setOffscreenPageLimit(3);
        
        // Copied after the adapter is set. Nothing from here to the clamp changes it.
        this.selectedTab = this.initialTab;
        // The strip is hidden only for a single page in "false" mode. In "true" mode the single
        // title still shows.
        if (this.viewPager.getAdapter().getCount() <= 1 && flag.equals("false")) {
            this.tabStrip.setVisibility(View.GONE);
        } else {
            tabStrip.setViewPager(this.viewPager);
            // Clamps the tab into [0, count−1]. With three pages, 5 becomes 2 and −1 becomes 0.
            // selectedTab keeps the unclamped value.
            int current = Math.min(this.viewPager.getAdapter().getCount() - 1,
                    Math.max(0, this.selectedTab));
            
            Logger.d("ThemeActivity", "current:" + current);
            // Moves the pager to the clamped tab, so the strip highlights the launch tab.
            this.viewPager.setCurrentItem(current);
        }
        // Set on the strip in every case, even when the strip is GONE.
        tabStrip.setOnPageChangeListener(new PageChangeListener(this));
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The page count is the title count. Positions above 2 reuse the themes fragment.
	 */
	class TabPagerAdapter extends FragmentPagerAdapter {
		/**
		 * The array is kept as passed in, not copied. Its length fixes getCount, and it supplies
		 * the titles.
		 */
		private final String[] titles;

		public TabPagerAdapter(FragmentManager fm, String[] titles) {
			super(fm);
			this.titles = titles;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Indexes titles directly; the pager asks only for positions below getCount.
			return titles[position];
		}

		@Override
		public Fragment getItem(int i) {
			Fragment fragment = null;

			if (i == 0) {
			    // Reassigned whenever page 0 is created, so firstFragment points at the latest
			    // instance.
			    firstFragment = new ThemePreviewFragment();
                fragment = firstFragment;
			} else {
    			if (1 == i) {
    			    // FragmentPagerAdapter calls getItem only when the fragment manager holds no
    			    // fragment for that position, so each page is built once while its fragment is
    			    // retained.
    			    fragment = FragmentFactory.create(FragmentFactory.THEMES);
    			} else if (2 == i) {
    			    fragment = FragmentFactory.create(FragmentFactory.ICONS);
    			} else {
    			    // Reached only when titles has more than three entries; neither array built in
    			    // onCreate does.
    			    fragment = FragmentFactory.create(FragmentFactory.THEMES);
    			}
			}

			return fragment;
		}

		@Override
		public int getCount() {
			return titles.length;
		}

	}
	
}
