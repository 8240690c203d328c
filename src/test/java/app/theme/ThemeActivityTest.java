package app.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.LiveWallpaperService;
import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.ThemeActivity;
import app.theme.ui.ThemeUtils;
import stubs.HomeApp;

public class ThemeActivityTest extends StandInTest {

    private static final String BTN = "http://lists.theme-server.example/home.html";

    /**
     * Extras go into the launching intent; waiting for a recorded request and then settling lets
     * the config replies reach the activity before the test reads it.
     */
    private ActivityController<ThemeActivity> launch(Intent extras) throws InterruptedException {
        ActivityController<ThemeActivity> controller = Robolectric.buildActivity(ThemeActivity.class,
                new Intent(app, ThemeActivity.class).putExtras(extras)).setup();
        waitFor(() -> !servers.requests.isEmpty());
        settle();
        return controller;
    }

    private static ViewPager pager(ThemeActivity activity) {
        return (ViewPager) activity.findViewById(R.id.view_pager);
    }

    @Test
    public void tabsComeFromResourcesAndCurrentTabIsClamped() throws Exception {
        // Tab 5 is clamped to the last index, 2, and -1 to 0, with three titles taken from
        // resources.
        ThemeActivity activity = launch(new Intent().putExtra("currenttab", 5)).get();
        ViewPager pager = pager(activity);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Beautify", pager.getAdapter().getPageTitle(0));
        assertEquals("Themes", pager.getAdapter().getPageTitle(1));
        assertEquals("Icons", pager.getAdapter().getPageTitle(2));
        assertEquals(2, pager.getCurrentItem());
        assertEquals(0, pager(launch(new Intent().putExtra("currenttab", -1)).get()).getCurrentItem());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chineseBuildShowsOnePageTitledWithTheAppName() throws Exception {
        // With the zh-rCN qualifier the pager holds a single page titled with the app name.
        ViewPager pager = pager(launch(new Intent()).get());
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("Launcher Theme", pager.getAdapter().getPageTitle(0));
    }

    @Test
    public void themesTabAndPauseNotifyTheHomeApp() throws Exception {
        HomeApp home = HomeApp.install();
        ActivityController<ThemeActivity> controller = launch(new Intent().putExtra("currenttab", 1));
        // Opening on the themes tab notifies the home app at once, while the OPENED notice waits
        // for pause.
        assertTrue(home.notices().contains("THEMES"));
        assertFalse(home.notices().contains("OPENED"));
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        // The last broadcast after pause carries the OPENED action and this package in its pkg
        // extra.
        Intent opened = home.broadcasts.get(home.broadcasts.size() - 1);
        assertEquals("app.cobo.launcher.theme.apk_action.OPENED", opened.getAction());
        assertEquals(APP, opened.getStringExtra("pkg"));
    }

    @Test
    public void configReachesThePreviewWhenTheHomeAppIsMissing() throws Exception {
        ThemeActivity activity = launch(new Intent()).get();
        TextView title = (TextView) activity.findViewById(R.id.apply_title);
        // The title comes from the config reply, so it is awaited separately from launch.
        waitFor(() -> title.getText().toString().startsWith("Get the home app"));
        assertEquals("Get the home app for this theme", title.getText().toString());
        TextView needHome = (TextView) activity.findViewById(R.id.apply_need_home);
        assertEquals(activity.getString(R.string.need_home), needHome.getText().toString());
        assertEquals(View.VISIBLE, needHome.getVisibility());
        assertEquals(BTN, ((TextView) activity.findViewById(R.id.apply_setter_theme)).getText().toString());
        // With no home app installed, the home package named in the config is stored and the toast
        // asks for that app.
        assertEquals(HomeApp.PACKAGE, ThemeUtils.getHomePackage(activity));
        assertEquals(activity.getString(R.string.need_home), ShadowToast.getTextOfLatestToast());
        // The first recorded request is the device config query.
        assertTrue(servers.requests.get(0).startsWith("http://config.theme-server.example/device/"));
    }

    @Test
    public void configWithTheHomeAppInstalledBindsItsService() throws Exception {
        HomeApp.install();
        ThemeActivity activity = launch(new Intent()).get();
        assertNotNull(activity.remoteService);
        assertEquals("", activity.remoteService.getThemePackage());
        assertEquals(View.GONE, activity.findViewById(R.id.apply_need_home).getVisibility());
    }

    @Test
    public void applyMakesTheHomeAppApplyThisPackage() throws Exception {
        HomeApp home = HomeApp.install();
        home.themePackage = "app.theme.other";
        ThemeActivity activity = launch(new Intent().putExtra("home", HomeApp.PACKAGE)).get();
        activity.findViewById(R.id.apply_setter_theme).performClick();
        // Applying hands this package to the home app, sets result code 5 and finishes.
        assertEquals(APP, home.themePackage);
        assertEquals(5, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void applyingTheThemeInUseSaysSoAndResetsWithoutADefaultHome() throws Exception {
        HomeApp home = HomeApp.install();
        home.themePackage = APP;
        ThemeActivity activity = launch(new Intent().putExtra("home", HomeApp.PACKAGE)).get();
        activity.findViewById(R.id.apply_setter_theme).performClick();
        // The home app already uses this package, so applying shows the in-use toast and asks for
        // one reset.
        assertEquals(activity.getString(R.string.theme_is_using), ShadowToast.getTextOfLatestToast());
        assertEquals(1, home.resets);
        assertTrue(activity.isFinishing());

        addHomeActivity(HomeApp.PACKAGE);
        launch(new Intent().putExtra("home", HomeApp.PACKAGE)).get().findViewById(R.id.apply_setter_theme).performClick();
        assertEquals(1, home.resets);
    }

    @Test
    public void applyWithoutTheServiceStoresTheDefaultAndStartsIt() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = HomeApp.PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
        ThemeActivity activity = launch(new Intent().putExtra("home", HomeApp.PACKAGE)).get();
        assertNull(activity.remoteService);
        // Empties the started-service queue so that its next entry comes from the click.
        while (shadowOf(app).getNextStartedService() != null) {
            continue;
        }
        activity.findViewById(R.id.apply_setter_theme).performClick();
        SharedPreferences prefs = app.getSharedPreferences("main_prefs", 0);
        // Without a service, the click stores the home package and theme name, then starts the
        // home app's remote service by action and package instead of finishing.
        assertEquals(HomeApp.PACKAGE, prefs.getString("home_pkg", null));
        assertEquals("Launcher Theme", prefs.getString("theme_name", null));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("app.cobo.launcher.remote_service", started.getAction());
        assertEquals(HomeApp.PACKAGE, started.getPackage());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void needHomeOpensTheConfiguredLinkAndStoresTheHomeApp() throws Exception {
        ThemeActivity activity = launch(new Intent()).get();
        // Waits for the config to store a home package, then clears it so that only the click can
        // store it again.
        waitFor(() -> ThemeUtils.getHomePackage(app) != null);
        ThemeUtils.clearHomePackage(app);
        activity.findViewById(R.id.apply_need_home).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(BTN, opened.getDataString());
        assertEquals(HomeApp.PACKAGE, ThemeUtils.getHomePackage(app));
    }

    @Test
    public void bindingIsRetriedThreeTimesWhileNoServiceConnects() throws Exception {
        // No app with this package exists, so no service connects and the activity keeps retrying.
        ActivityController<ThemeActivity> controller = launch(new Intent().putExtra("home", "app.missing.home"));
        int binds = shadowOf(app).getBoundServiceConnections().size();
        controller.pause().resume();
        // Five seconds of looper time after resume yield exactly three more bindings, and the
        // activity's counter stops at 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(binds + 3, shadowOf(app).getBoundServiceConnections().size());
        assertEquals(3, ThemeActivity.getBindAttempts(controller.get()));
    }

    @Test
    public void onlyAChangedLiveWallpaperAppliesTheTheme() throws Exception {
        HomeApp home = HomeApp.install();
        shadowOf(app).grantPermissions(Manifest.permission.SET_WALLPAPER_COMPONENT);
        // before launches while another wallpaper is set; after launches once this app's wallpaper
        // is set. Both apply, the home app's package is cleared, and then each receives the
        // wallpaper result. Only before, whose wallpaper changed since its launch, hands the theme
        // to the home app.
        ThemeActivity before = launch(new Intent().putExtra("home", HomeApp.PACKAGE)).get();
        WallpaperManager.getInstance(app).setWallpaperComponent(new ComponentName(app, LiveWallpaperService.class));
        ThemeActivity after = launch(new Intent().putExtra("home", HomeApp.PACKAGE)).get();
        before.applyThemeAndFinish();
        after.applyThemeAndFinish();
        home.themePackage = "";
        wallpaperResult(after);
        assertEquals("", home.themePackage);
        wallpaperResult(before);
        assertEquals(APP, home.themePackage);
    }

    /**
     * onActivityResult is protected, so reflection delivers request code 111 with RESULT_CANCELED
     * (0) and no data.
     */
    private static void wallpaperResult(ThemeActivity activity) {
        ReflectionHelpers.callInstanceMethod(activity, "onActivityResult", ClassParameter.from(int.class, 111),
                ClassParameter.from(int.class, 0), ClassParameter.from(Intent.class, null));
    }

    @Test
    public void newAndUpgradedUsersAreLogged() throws Exception {
        launch(new Intent());
        // The first launch stores the installed version code, 1, and logs a new user.
        assertEquals(1, app.getSharedPreferences("main_prefs", 0).getInt("versioncode", 0));
        assertTrue(events().contains("new_user"));

        // Clearing the log and raising the installed version code to 2 makes the next launch an
        // upgrade.
        ShadowLog.clear();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(APP).versionCode = 2;
        launch(new Intent());
        assertEquals(2, app.getSharedPreferences("main_prefs", 0).getInt("versioncode", 0));
        assertTrue(events().contains("up_user"));
        assertFalse(events().contains("new_user"));
    }

    private static List<String> events() {
        List<String> names = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventLogger")) {
            // Keeps the text after the first space; a message without a space is kept whole, since
            // indexOf gives -1 and substring then starts at 0.
            names.add(item.msg.substring(item.msg.indexOf(' ') + 1));
        }
        return names;
    }

    @Test
    public void themesTabListsTheServersThemesAndTapStartsOne() throws Exception {
        ThemeActivity activity = launch(new Intent().putExtra("currenttab", 1)).get();
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
        // this finds the themes page.
        ViewGroup page = (ViewGroup) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":1").getView();
        ListView list = (ListView) page.getChildAt(0);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Each row shows two themes side by side, so the server's two themes both sit in row 0.
        View row = list.getAdapter().getView(0, null, list);
        View first = ((ViewGroup) row).getChildAt(0);
        assertEquals("Sakura Night", ((TextView) first.findViewById(R.id.theme_name)).getText().toString());
        assertEquals("Deep Ocean", ((TextView) ((ViewGroup) row).getChildAt(1).findViewById(R.id.theme_name)).getText().toString());
        first.performClick();
        // Tapping a theme starts an activity in that theme's package, passing the app name as
        // "from".
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("app.theme.sakura", started.getPackage());
        assertEquals("Launcher Theme", started.getStringExtra("from"));
    }
}
