/*
 * Checks the uninstall feedback dialog. Its confirm button sends feedback mail, while the zh-rCN
 * build offers two outside links instead. Resuming sends an UNINSTALL broadcast to every launcher
 * with a HOME activity.
 */
package app.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.UninstallActivity;
import stubs.HomeApp;

public class UninstallActivityTest extends StandInTest {

    @Test
    public void feedbackOkSendsTheMail() {
        UninstallActivity activity = Robolectric.buildActivity(UninstallActivity.class).setup().get();
        // setup shows the dialog at once; its positive button builds an ACTION_SEND mail with
        // subject and address, then finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Theme feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chineseDialogOpensQqAndWeibo() {
        UninstallActivity activity = Robolectric.buildActivity(UninstallActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only the deep link's scheme prefix and its encoded suffix are checked; the second button
        // opens a plain web page.
        dialog.findViewById(R.id.uninstall_qq).performClick();
        String qq = shadowOf(activity).getNextStartedActivity().getDataString();
        assertTrue(qq, qq.startsWith("mqqopensdkapi://bizAgent/qm/qr?url=") && qq.endsWith("%26k%3D0"));
        dialog.findViewById(R.id.uninstall_weibo).performClick();
        Intent weibo = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, weibo.getAction());
        assertEquals("http://weibo.com/", weibo.getDataString());
    }

    @Test
    public void resumingNotifiesEveryHomeApp() {
        HomeApp home = HomeApp.install();
        addHomeActivity(HomeApp.PACKAGE);
        addHomeActivity("org.other.home");
        Robolectric.buildActivity(UninstallActivity.class).setup();
        // Idling runs the work resume posted, so its broadcasts are recorded before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> notified = new ArrayList<>();
        // Every broadcast ending in .UNINSTALL must carry this package in pkg; collecting their
        // target packages shows which launchers were reached.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (intent.getAction().endsWith(".UNINSTALL")) {
                notified.add(intent.getPackage());
                assertEquals(APP, intent.getStringExtra("pkg"));
            }
        }
        assertTrue(notified.contains(HomeApp.PACKAGE) && notified.contains("org.other.home"));
        assertTrue(home.notices().contains("UNINSTALL"));
    }
}
