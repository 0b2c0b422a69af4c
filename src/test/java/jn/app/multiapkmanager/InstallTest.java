/*
 * Robolectric tests of the APK-file screens. twoApks writes a 2.5 MB APK at the top of storage and
 * a small one two folders down. The tests then drive InstallActivity and DeleteActivity through
 * listing, selection, the confirm dialog, the installer and share intents, the permission
 * snackbar, the empty view, and the reload that a package-added broadcast triggers.
 */
package jn.app.multiapkmanager;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import jn.app.multiapkmanager.Activity.DashboardActivity;
import jn.app.multiapkmanager.Activity.DeleteActivity;
import jn.app.multiapkmanager.Activity.InstallActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InstallTest extends Support {
    private File first, second;

    private void twoApks() throws Exception {
        // 2621440 bytes is 2.5 × 1048576, shown as 2.5 MB. apk() returns the file it wrote, so the
        // tests can later check whether it still exists.
        first = apk(storage("first.apk"), "com.example.first", 3, "3.0", 2621440);
        second = apk(storage("Download/old/second.apk"), "com.example.second", 4, "4.1", 1000);
    }

    @Test
    public void installListsTheApksWhileTheProgressBarShows() throws Exception {
        grantStorage();
        twoApks();
        InstallActivity install = Robolectric.buildActivity(InstallActivity.class).setup().get();
        // The progress bar shows while the scan runs and is gone after finish().
        assertEquals(View.VISIBLE, install.findViewById(R.id.progressbar).getVisibility());
        finish();
        assertEquals(View.GONE, install.findViewById(R.id.progressbar).getVisibility());
        assertEquals("0/2 selected", text(install, R.id.select_count));
        // Rows are found by file name rather than by app label.
        View row = row(install, "first.apk");
        assertEquals("2.5 MB", text(row, R.id.mb_count));
        assertEquals("Version 3.0", text(row, R.id.version_code));
        assertNotNull(((ImageView) row.findViewById(R.id.app_icon)).getDrawable());
        assertEquals("Version 4.1", text(row(install, "second.apk"), R.id.version_code));
    }

    @Test
    public void tickedApksGoToThePackageInstallerThroughTheFileProvider() throws Exception {
        grantStorage();
        twoApks();
        InstallActivity install = open(InstallActivity.class);
        // The screen-level checkbox ticks both rows, and unticking second.apk leaves 1/2; the
        // button label always counts the ticked rows.
        click(install, R.id.checkbox);
        assertEquals("2/2 selected", text(install, R.id.select_count));
        assertEquals("Install(2)", text(install, R.id.install_btn));
        row(install, "second.apk").findViewById(R.id.checkbox).performClick();
        assertEquals("1/2 selected", text(install, R.id.select_count));
        assertEquals("Install(1)", text(install, R.id.install_btn));

        click(install, R.id.install_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to install 1 selected packages?", text(dialog.getWindow().getDecorView(), R.id.messagetext));
        dialog.findViewById(R.id.oktext).performClick();
        // The ticked APK goes out as ACTION_VIEW with the package-archive MIME type and a content
        // URI under the app's FileProvider authority rather than a file path. With one row ticked
        // only one intent is started, and the selection is cleared afterwards.
        Intent installer = shadowOf(install).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("jn.app.multiapkmanager.provider", installer.getData().getAuthority());
        assertTrue(installer.getData().getPath().endsWith("/first.apk"));
        assertEquals(null, shadowOf(install).getNextStartedActivity());
        assertEquals("0/2 selected", text(install, R.id.select_count));
    }

    @Test
    public void theShareButtonSendsOneApk() throws Exception {
        grantStorage();
        twoApks();
        InstallActivity install = open(InstallActivity.class);
        // Share sends that row's file as EXTRA_STREAM, and the URI path keeps its folders under
        // storage.
        row(install, "second.apk").findViewById(R.id.share_image).performClick();
        Intent share = shadowOf(install).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri apk = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(apk.getPath().endsWith("/Download/old/second.apk"));
    }

    @Test
    public void nothingTickedNoFilesAndNoPermissionAreSaid() throws Exception {
        // Without the grant, opening the screen requests the permissions, and a denial shows the
        // snackbar.
        InstallActivity install = open(InstallActivity.class);
        String[] asked = shadowOf(install).getLastRequestedPermission().requestedPermissions;
        install.onRequestPermissionsResult(888, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Please allow the storage permission", snackbar(install));

        grantStorage();
        install = open(InstallActivity.class);
        // With permission but no APKs, the empty view shows and the install button is hidden.
        assertEquals(View.VISIBLE, install.findViewById(R.id.nodatarelative).getVisibility());
        assertEquals(View.GONE, install.findViewById(R.id.install_btn).getVisibility());

        twoApks();
        install = open(InstallActivity.class);
        click(install, R.id.install_btn);
        assertEquals("Nothing selected", snackbar(install));
    }

    @Test
    public void anInstalledPackageReloadsTheInstallScreenAndTheDashboard() throws Exception {
        grantStorage();
        apk(storage("first.apk"), "com.example.first", 3, "3.0", 100);
        DashboardActivity dashboard = open(DashboardActivity.class);
        InstallActivity install = open(InstallActivity.class);
        assertEquals("1", text(dashboard, R.id.apk_count));
        apk(storage("Download/second.apk"), "com.example.second", 4, "4.1", 100);
        // As the system delivers it: to each receiver that the manifest registers for it.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.second"));
        // Exactly one manifest receiver handles PACKAGE_ADDED. Calling onReceive on a fresh
        // instance created by reflection delivers the broadcast without a real install.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(added, 0);
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, added);
        // After finish(), both the install list and the dashboard count include the new file, so
        // one broadcast refreshes both screens.
        finish();
        assertEquals(2, rows(install));
        assertEquals("2", text(dashboard, R.id.apk_count));
    }

    @Test
    public void deleteRemovesTheTickedFilesAfterTheConfirm() throws Exception {
        grantStorage();
        twoApks();
        DashboardActivity dashboard = open(DashboardActivity.class);
        DeleteActivity delete = open(DeleteActivity.class);
        row(delete, "first.apk").findViewById(R.id.checkbox).performClick();
        assertEquals("Delete(1)", text(delete, R.id.install_btn));
        click(delete, R.id.install_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to delete 1 selected packages?", text(dialog.getWindow().getDecorView(), R.id.messagetext));
        // Cancel closes the dialog and leaves every file in place.
        dialog.findViewById(R.id.canceltext).performClick();
        assertTrue(first.exists());

        click(delete, R.id.install_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.oktext).performClick();
        // The snackbar is already up when checked, while the deletion and the reload are checked
        // only after finish(). Only the ticked file goes, the list drops to one row, and the
        // dashboard count follows.
        assertEquals("Files deleted", snackbar(delete));
        finish();
        assertFalse(first.exists());
        assertTrue(second.exists());
        assertEquals(1, rows(delete));
        assertEquals("1", text(dashboard, R.id.apk_count));
    }
}
