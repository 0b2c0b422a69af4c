/*
 * Robolectric tests of the installed-app screens, built on the Support base class. apps() grants
 * storage and installs three packages: a 2.5 MB user app, a system app and a user app with no
 * version name. Each test then opens one screen and checks its rows, selection labels, started
 * intents, snackbars and files on disk. Several assertions come only after finish(), which sits
 * between an action and its visible result, as with the progress dialog that shows before it and
 * is gone after it.
 */
package jn.app.multiapkmanager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProgressDialog;

import java.io.File;
import java.nio.file.Files;

import jn.app.multiapkmanager.Activity.ApplicationInfoActivity;
import jn.app.multiapkmanager.Activity.BackUpActivity;
import jn.app.multiapkmanager.Activity.DashboardActivity;
import jn.app.multiapkmanager.Activity.SdCardActivity;
import jn.app.multiapkmanager.Activity.SettingActivity;
import jn.app.multiapkmanager.Activity.SystemAppActivity;
import jn.app.multiapkmanager.Activity.UninstallActivity;
import jn.app.multiapkmanager.Constant.Constant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppListsTest extends Support {
    private File notes;

    private void apps() throws Exception {
        grantStorage();
        // 2621440 bytes is 2.5 × 1024 × 1024, which the lists show as 2.5 MB.
        notes = file("notes.apk", 2621440);
        install("com.example.notes", "Notes", "2.1", 0, notes);
        install("com.example.clock", "Clock", "9.0", ApplicationInfo.FLAG_SYSTEM, file("clock.apk", 1000));
        // The null version name carries into backup file names, which come out as Beta_null.apk.
        install("com.example.beta", "Beta", null, 0, file("beta.apk", 1000));
    }

    @Test
    public void uninstallAsksTheSystemAndItsResultReloads() throws Exception {
        apps();
        DashboardActivity dashboard = open(DashboardActivity.class);
        // The dashboard count is one more than the three packages installed here, and it drops to
        // 3 once Notes is deleted below.
        assertEquals("4", text(dashboard, R.id.install_count));
        UninstallActivity uninstall = open(UninstallActivity.class);
        assertEquals(1, rows(uninstall));
        assertEquals("2.5 MB", text(row(uninstall, "Notes"), R.id.mb_count));
        // Clicking R.id.checkbox on the screen rather than inside a row ticks every row: here 1 of
        // 1, and in the settings test below it makes both user apps get copied.
        click(uninstall, R.id.checkbox);
        assertEquals("Uninstall(1)", text(uninstall, R.id.uninstall_btn));
        click(uninstall, R.id.uninstall_btn);
        // Uninstalling goes through the system delete prompt, which is started for a result with
        // request code 101 and the package URI as data.
        ShadowActivity.IntentForResult prompt = shadowOf(uninstall).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_DELETE, prompt.intent.getAction());
        assertEquals("package:com.example.notes", prompt.intent.getDataString());
        assertEquals(101, prompt.requestCode);

        // The test removes the package itself, as the system would on confirm, and then returns
        // RESULT_OK. The screen reloads, finds no apps and shows its empty view.
        shadowOf(app.getPackageManager()).deletePackage("com.example.notes");
        shadowOf(uninstall).receiveResult(prompt.intent, Activity.RESULT_OK, null);
        finish();
        assertEquals(View.VISIBLE, uninstall.findViewById(R.id.nodatarelative).getVisibility());
        assertEquals("3", text(dashboard, R.id.install_count));
    }

    @Test
    public void backupCopiesTheTickedAppsToTheDefaultFolder() throws Exception {
        apps();
        BackUpActivity backup = open(BackUpActivity.class);
        // Backup lists all three packages, the system app included, while the uninstall list
        // showed only one.
        assertEquals(3, rows(backup));
        click(backup, R.id.backup_btn);
        assertEquals("Nothing selected", snackbar(backup));

        row(backup, "Notes").findViewById(R.id.checkbox).performClick();
        assertEquals("1/3 selected", text(backup, R.id.select_count));
        click(backup, R.id.backup_btn);
        assertTrue(ShadowProgressDialog.getLatestDialog().isShowing());
        finish();
        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
        assertEquals("Backup complete", snackbar(backup));
        File copy = new File(Constant.BACKUP_FOLDER + "Notes_2.1.apk");
        assertArrayEquals(Files.readAllBytes(notes.toPath()), Files.readAllBytes(copy.toPath()));
        assertFalse(new File(Constant.BACKUP_FOLDER + "Beta_null.apk").exists());

        // With the source deleted the copy fails. Clicking Notes again ticks it afresh, because
        // the earlier tick was cleared after the successful backup; otherwise the click would
        // untick it and the button would report Nothing selected.
        notes.delete();
        row(backup, "Notes").findViewById(R.id.checkbox).performClick();
        click(backup, R.id.backup_btn);
        finish();
        assertEquals("Backup failed", snackbar(backup));
    }

    @Test
    public void backupsLandInTheFolderSavedOnTheSettingsScreen() throws Exception {
        apps();
        SettingActivity settings = open(SettingActivity.class);
        EditText folder = settings.findViewById(R.id.folder_path);
        assertEquals(Constant.BACKUP_FOLDER, folder.getText().toString());
        // Saving an empty field writes nothing, so the key stays absent instead of holding an
        // empty path.
        folder.setText("");
        click(settings, R.id.save_btn);
        assertFalse(app.getSharedPreferences(Constant.PREF_NAME, 0).contains(Constant.FOLDER_PATH));
        File mine = storage("Mine/Backups");
        // A folder path with no trailing separator still works: the copies land inside it.
        folder.setText(mine.getPath());
        click(settings, R.id.save_btn);
        assertEquals("Backup folder saved", snackbar(settings));
        click(settings, R.id.back_image);
        assertTrue(settings.isFinishing());

        BackUpActivity backup = open(BackUpActivity.class);
        click(backup, R.id.checkbox);
        click(backup, R.id.backup_btn);
        finish();
        assertTrue(new File(mine, "Notes_2.1.apk").exists());
        assertTrue(new File(mine, "Beta_null.apk").exists());
    }

    @Test
    public void systemAppsAreRemovedThroughRootOnly() throws Exception {
        apps();
        // clock.apk sits in the cache directory, so the test can watch the root removal delete it.
        File clock = new File(app.getCacheDir(), "clock.apk");
        SystemAppActivity system = open(SystemAppActivity.class);
        assertEquals(1, rows(system));
        click(system, R.id.checkbox);
        assertEquals("1/1 selected", text(system, R.id.select_count));
        click(system, R.id.uninstall_btn);
        // With no su binary in the searched folders or on PATH, the screen refuses and the file
        // stays.
        assertEquals("Your device is not rooted", snackbar(system));
        assertTrue(clock.exists());

        // An su in the first PATH folder is enough, because isDeviceRooted scans every PATH entry.
        // This script runs its second argument, the command after -c that
        // uninstallWithRootPermission passes, with the host shell.
        File su = new File(System.getenv("PATH").split(File.pathSeparator)[0], "su");
        su.getParentFile().mkdirs();
        Files.write(su.toPath(), "#!/bin/sh\n# The test device's su: runs the command as it is.\nPATH=/usr/bin:/bin exec sh -c \"$2\"\n".getBytes());
        su.setExecutable(true);
        // finally removes the fake su even if the click or the wait throws, so later tests see an
        // unrooted device again.
        try {
            click(system, R.id.uninstall_btn);
            finish();
        } finally {
            su.delete();
        }
        assertFalse(clock.exists());
        // The rm ran, and the selection was cleared afterwards.
        assertEquals("0/1 selected", text(system, R.id.select_count));
        // A result with empty arrays counts as not granted and brings up the permission snackbar.
        system.onRequestPermissionsResult(888, new String[0], new int[0]);
        assertEquals("Please allow the storage permission", snackbar(system));
    }

    @Test
    public void moveListsAppsThatMayLiveOnExternalStorage() throws Exception {
        apps();
        // The package is installed again after installLocation is set, so the package manager
        // holds the changed location.
        PackageInfo auto = install("com.example.auto", "Auto", "1.0", 0, file("auto.apk", 1000));
        auto.installLocation = PackageInfo.INSTALL_LOCATION_AUTO;
        shadowOf(app.getPackageManager()).installPackage(auto);
        PackageInfo external = install("com.example.sd", "Sd", "1.0", ApplicationInfo.FLAG_EXTERNAL_STORAGE, file("sd.apk", 1000));
        external.installLocation = PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL;
        shadowOf(app.getPackageManager()).installPackage(external);
        SdCardActivity move = open(SdCardActivity.class);
        // Only the two packages whose location is AUTO or PREFER_EXTERNAL are listed, and neither
        // is ticked; the three from apps() are left out.
        assertEquals("0/2 selected", text(move, R.id.select_count));
        // The move button does not move anything itself; it opens the system's app-details page
        // for that package.
        row(move, "Auto").findViewById(R.id.move_app).performClick();
        Intent details = shadowOf(move).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.auto", details.getDataString());
        assertEquals("Version 1.0", text(row(move, "Sd"), R.id.app_version));
        move.onRequestPermissionsResult(888, new String[0], new int[0]);
        assertEquals("Please allow the storage permission", snackbar(move));
    }

    @Test
    public void appInfoShowsEachAppsSource() throws Exception {
        apps();
        install("com.example.store", "Store", "5.0", 0, file("store.apk", 1000));
        // Recording an installer package for Store changes its type label, while apps with no
        // recorded installer read Other application.
        app.getPackageManager().setInstallerPackageName("com.example.store", "com.android.vending");
        ApplicationInfoActivity info = Robolectric.buildActivity(ApplicationInfoActivity.class).setup().get();
        // The progress bar stays up while the list loads and is gone after finish().
        assertEquals(View.VISIBLE, info.findViewById(R.id.progressbar).getVisibility());
        finish();
        assertEquals(View.GONE, info.findViewById(R.id.progressbar).getVisibility());
        assertEquals("4 Applications", text(info, R.id.total_app));
        assertEquals("Google Play", text(row(info, "Store"), R.id.app_type));
        View notesRow = row(info, "Notes");
        assertEquals("Other application", text(notesRow, R.id.app_type));
        assertEquals("2.5 MB", text(notesRow, R.id.app_size));
        assertEquals("Version 2.1", text(notesRow, R.id.app_version));
    }
}
