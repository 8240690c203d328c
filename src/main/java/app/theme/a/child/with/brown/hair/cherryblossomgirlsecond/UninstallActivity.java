/*
 * Shows a dialog over an empty layout and leaves the clicks to listener classes that each receive
 * this activity. Its public methods start an email, open a link, or open a URI; the last two
 * report whether an app accepted the intent. While in the foreground it is registered with
 * ThemeLoader. Each resume also has ThemeLoader notify every package that owns a home activity,
 * found through the package manager with the context stored in ThemeApp.
 */
package app.theme.a.child.with.brown.hair.cherryblossomgirlsecond;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import app.theme.R;

import app.theme.ui.ActivityClickListener;
import app.theme.ui.AlertDismissClickListener;
import app.theme.ui.ConfirmDialogClickListener;
import app.theme.ui.DialogDismissClickListener;
import app.theme.ui.ThemeDialog;
import app.theme.ui.ThemeLoader;
import app.theme.ui.ThemeUtils;
import app.theme.ui.UninstallClickListener;

/**
 * "internal" = "true" shows the custom uninstall dialog, and "false" shows the feedback dialog.
 */
public class UninstallActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_none);
        String flag = getResources().getString(R.string.internal);
        // Any value other than "true" or "false" shows neither dialog and leaves only the empty
        // layout.
        if (flag != null && flag.equals("true")) {
            showUninstallDialog();
        } else if (flag.equals("false")) {
            showFeedbackDialog();
        }
	}
	
	public void sendFeedbackEmail() {
        Intent intent =  new Intent(android.content.Intent.ACTION_SEND);  
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.feedback_email_title));
        // Brand and model are joined by one space, for example "X" and "Y" give "X Y", and
        // formatted into the body string.
        String device = Build.BRAND + " " + Build.MODEL;
        intent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.feedback_email_context, device));  
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        intent.setType("text/plain");
        // The first installed of two mail packages is preferred. With neither, any app handling
        // ACTION_SEND for text/plain may take it.
        if (ThemeUtils.isInstalled(UninstallActivity.this, "com.google.android.gm")) {
            intent.setPackage("com.google.android.gm");
        } else if (ThemeUtils.isInstalled(UninstallActivity.this, "com.android.email")) {
            intent.setPackage("com.android.email");
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A failure to start, such as no app handling the intent, is swallowed silently.
        try {
            startActivity(intent);
        } catch (Exception e) {
        }
	}
	
	public void showFeedbackDialog() {
		ThemeDialog dialog = new ThemeDialog(this);
        // Each button's listener gets both this activity and the dialog.
        dialog.setPositiveButton(R.string.feedback_ok, new ConfirmDialogClickListener(this, dialog));
        dialog.setNegativeButton(R.string.btn_cancel, new DialogDismissClickListener(this, dialog));
        dialog.setTitle(R.string.uninstall_title);
        dialog.setMessage(R.string.uninstall_feedback);
        dialog.show();
	}
	
	public void showUninstallDialog() {
	    AlertDialog uninstallDialog = new AlertDialog.Builder(this).create();
        // Not cancelable, so back and outside taps leave it open; the close view's listener
        // dismisses it.
        uninstallDialog.setCancelable(false);
        // show() comes first because the dialog installs its window content on show. Setting the
        // content view earlier would be replaced.
        uninstallDialog.show();
        uninstallDialog.getWindow().setContentView(R.layout.activity_uninstall);
        // Each view's listener gets this activity; only the close listener also gets the dialog to
        // dismiss.
        uninstallDialog.getWindow().findViewById(R.id.uninstall_qq).setOnClickListener(new UninstallClickListener(this));
        uninstallDialog.getWindow().findViewById(R.id.uninstall_weibo).setOnClickListener(new ActivityClickListener(this));
        uninstallDialog.getWindow().findViewById(R.id.uninstall_close).setOnClickListener(new AlertDismissClickListener(this, uninstallDialog));
	}
	
	/**
	 * Returns false when no app handles the URI. The argument is appended as is after the
	 * already-encoded URL.
	 */
	public boolean openQqQrCode(String numbers) {
	    Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + numbers));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
        }
        return false;
	}
	
    public boolean openWeiboLink() {
	    // The link comes from a string resource, not from code.
	    String link = getResources().getString(R.string.intrnal_uninstall_weibo_link);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(link));
        try {
            // As in openQqQrCode, true once startActivity returns and false if it throws.
            startActivity(intent);
            return true;
        } catch (Exception e) {
        }
        return false;
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // Registered on resume and unregistered in onPause, the same pairing ThemeActivity uses
	    // with the loader.
	    ThemeLoader.getInstance(getApplicationContext()).register(this);	
	    // Runs on every resume, so home apps are notified again each time this activity comes to
	    // the foreground.
	    notifyHomeApps();
	}
	
	/**
	 * Notifies every package that has a HOME activity, not only the default one. An empty list
	 * does nothing.
	 */
	public static void notifyHomeApps() {
        for (String pkg : getHomePackages()) {
            notifyLauncher(pkg);
        }
	}
	
	public static ArrayList<String> getHomePackages() {
        ArrayList<String> homePkgs = new ArrayList<String>();
        // Any lookup failure yields an empty list, so callers iterate without checks.
        try {
            // Uses the context from ThemeApp so the static callers need no activity.
            PackageManager pm = ThemeApp.getContext().getPackageManager();
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            // MATCH_DEFAULT_ONLY keeps only activities that also declare the DEFAULT category.
            List<ResolveInfo> resolveInfos = pm.queryIntentActivities(homeIntent,
                    PackageManager.MATCH_DEFAULT_ONLY);

            for (ResolveInfo info : resolveInfos) {
                // A package with several matching home activities is added once per activity, so
                // notifyHomeApps notifies it that many times.
                homePkgs.add(info.activityInfo.packageName);
            }
        } catch (Exception e) {
        }
        return homePkgs;
    }
	
	public static void notifyLauncher(String launcherPkg) {
        // Uses the stored application context, so the static path works without an activity.
        ThemeLoader.getInstance(ThemeApp.getContext()).notifyPackage(launcherPkg);
    }
	
	@Override
	protected void onPause() {
	    super.onPause();
	    ThemeLoader.getInstance(getApplicationContext()).unregister(this);
	}
	
	@Override
    protected void onDestroy() {
		super.onDestroy();
	}
}
