/*
 * Checks the dashboard's update offer against Remote Config values read from a local properties
 * file. startWith writes the file and names it in the system property
 * FirebaseRemoteConfig.SERVER_FILE. It then reruns the Application's onCreate, drains its work,
 * opens the dashboard and returns the update dialog only if it is showing. An offer needs
 * is_update=true and a version_code strictly above the app's; a version code of 0 is taken as 10.
 */
package jn.app.multiapkmanager;

import android.app.Dialog;
import android.content.Intent;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jn.app.multiapkmanager.Activity.DashboardActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class UpdateCheckTest extends Support {
    private DashboardActivity dashboard;

    /** Starts the app again with this Remote Config on its server, then opens the dashboard. */
    private Dialog startWith(String config) throws Exception {
        File server = new File(app.getCacheDir(), "remote-config.properties");
        Files.write(server.toPath(), config.getBytes(StandardCharsets.UTF_8));
        System.setProperty(FirebaseRemoteConfig.SERVER_FILE, server.getPath());
        app.onCreate();
        // finish runs the queued fetch work and the main looper before the dashboard opens, so the
        // dashboard reads the new values.
        finish();
        return openDashboard();
    }

    private Dialog openDashboard() {
        dashboard = open(DashboardActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be one dismissed earlier, so only a showing dialog counts as an
        // offer.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @After
    public void emptyServer() throws Exception {
        // An empty server file fetches no values, so nothing a test sets carries into the next
        // one.
        startWith("");
        System.clearProperty(FirebaseRemoteConfig.SERVER_FILE);
    }

    @Test
    public void aHigherVersionOffersTheUpdate() throws Exception {
        Dialog dialog = startWith("is_update=true\nversion_code=11\n");
        dialog.findViewById(R.id.okbutton).performClick();
        Intent store = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=jn.app.multiapkmanager", store.getDataString());
        assertFalse(dialog.isShowing());

        // The fetched values stay current, so reopening the dashboard offers the update again;
        // this time cancel must close it and start nothing.
        dialog = openDashboard();
        dialog.findViewById(R.id.cancelbutton).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void noServerOffersNoUpdate() throws Exception {
        System.clearProperty(FirebaseRemoteConfig.SERVER_FILE);
        app.onCreate();
        finish();
        assertNull(openDashboard());
    }

    @Test
    public void theUpdateNeedsTheFlagAndAStrictlyHigherVersion() throws Exception {
        // version_code 10 is refused here while 11 is offered in the first test, so the comparison
        // is strict.
        assertNull(startWith("is_update=true\nversion_code=10\n"));
        assertNull(startWith("is_update=false\nversion_code=11\n"));
    }

    @Test
    public void aZeroVersionCodeCountsAsTen() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        assertNull(startWith("is_update=true\nversion_code=5\n"));
    }
}
