/*
 * Opens each screen through Support.open, which also runs the background work and main looper the
 * screen starts, then checks what the screen shows. The change log must show a single entry built
 * from five string resources, and its two buttons must start email choosers with fixed subjects.
 * Each list screen must hold a banner in its ad row and finish on the back arrow. With no active
 * network the ad row must be gone and empty. A banner must still appear when the Application's ad
 * request state was never set up.
 */
package jn.app.multiapkmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import jn.app.multiapkmanager.Activity.ApplicationInfoActivity;
import jn.app.multiapkmanager.Activity.BackUpActivity;
import jn.app.multiapkmanager.Activity.ChaneLogActivity;
import jn.app.multiapkmanager.Activity.DeleteActivity;
import jn.app.multiapkmanager.Activity.InstallActivity;
import jn.app.multiapkmanager.Activity.SdCardActivity;
import jn.app.multiapkmanager.Activity.SystemAppActivity;
import jn.app.multiapkmanager.Activity.UninstallActivity;
import jn.app.multiapkmanager.Application.MultiApkManagerApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends Support {
    /**
     * Every screen listed here must have the addlayout and back_image views, since both banner
     * tests walk this list.
     */
    private static final List<Class<? extends Activity>> SCREENS = Arrays.asList(InstallActivity.class, UninstallActivity.class,
            BackUpActivity.class, SystemAppActivity.class, SdCardActivity.class, ApplicationInfoActivity.class, DeleteActivity.class,
            ChaneLogActivity.class);

    @Test
    public void changeLogShowsOneEntryAndOpensEmailChoosers() {
        ChaneLogActivity log = open(ChaneLogActivity.class);
        assertEquals("Version 1.0.9", text(log, R.id.versioncode));
        assertEquals(1, rows(log.findViewById(R.id.version_recycle)));
        // The recycler's first child is the single entry, while rows counts the adapter's items
        // rather than laid-out children.
        View entry = ((ViewGroup) log.findViewById(R.id.version_recycle)).getChildAt(0);
        assertEquals("V 1.0.9", text(entry, R.id.version_name));
        int[] lines = {R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5};
        int[] strings = {R.string.change_log_1, R.string.change_log_2, R.string.change_log_3, R.string.change_log_4, R.string.change_log_5};
        for (int i = 0; i < lines.length; i++) {
            assertEquals(app.getString(strings[i]), text(entry, lines[i]));
        }
        int[] buttons = {R.id.report, R.id.suggest};
        String[] subjects = {"MultiApkManager Report", "MultiApkManager Suggestions"};
        for (int i = 0; i < buttons.length; i++) {
            click(log, buttons[i]);
            // Each click is paired with the next started intent, so report must give the first
            // subject and suggest the second; the chooser carries the email as its EXTRA_INTENT.
            Intent chooser = shadowOf(log).getNextStartedActivity();
            Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SENDTO, email.getAction());
            assertEquals("mailto", email.getData().getScheme());
            assertEquals(subjects[i], email.getStringExtra(Intent.EXTRA_SUBJECT));
        }
    }

    @Test
    public void listScreensShowTheBannerAndCloseOnTheBackArrow() {
        grantStorage();
        for (Class<? extends Activity> screen : SCREENS) {
            Activity activity = open(screen);
            ViewGroup ads = activity.findViewById(R.id.addlayout);
            assertEquals(View.VISIBLE, ads.getVisibility());
            assertTrue(ads.getChildAt(0) instanceof AdView);
            click(activity, R.id.back_image);
            // The screen's class name is the failure message, so the failing screen is named.
            assertTrue(screen.getName(), activity.isFinishing());
        }
    }

    @Test
    public void anAppStartedOfflineShowsTheBannerOnceConnected() {
        // What the Application's start leaves when there is no connection: no request builder, no interstitial.
        ReflectionHelpers.setStaticField(MultiApkManagerApplication.class, "builder", null);
        ReflectionHelpers.setStaticField(MultiApkManagerApplication.class, "mInterstitialAd", null);
        grantStorage();
        // The ad row must still get a banner even though the builder is null.
        ViewGroup ads = open(InstallActivity.class).findViewById(R.id.addlayout);
        assertTrue(ads.getChildAt(0) instanceof AdView);
    }

    @Test
    public void offlineScreensHideTheAdRow() {
        grantStorage();
        // A null active network means no connection, and it is set before any screen opens.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (Class<? extends Activity> screen : SCREENS) {
            ViewGroup ads = open(screen).findViewById(R.id.addlayout);
            assertEquals(screen.getName(), View.GONE, ads.getVisibility());
            assertEquals(0, ads.getChildCount());
        }
    }
}
