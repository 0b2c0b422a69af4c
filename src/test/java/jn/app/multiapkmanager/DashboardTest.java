/*
 * Robolectric tests of the launch path and the dashboard. startApp resolves the launcher activity
 * from the manifest, builds it with the launcher intent and calls finish() before returning it.
 * nextScreen reports the next activity the dashboard started, as a class name or, for implicit
 * intents, an action. The tests cover the storage and count figures, tile and menu navigation, the
 * runtime permission flow, the click counter behind interstitial reloads, and the app font.
 */
package jn.app.multiapkmanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Environment;

import com.draledor.android.reactivedirectorychooser.utils.FontManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import jn.app.multiapkmanager.Activity.ApplicationInfoActivity;
import jn.app.multiapkmanager.Activity.BackUpActivity;
import jn.app.multiapkmanager.Activity.ChaneLogActivity;
import jn.app.multiapkmanager.Activity.DashboardActivity;
import jn.app.multiapkmanager.Activity.DeleteActivity;
import jn.app.multiapkmanager.Activity.InstallActivity;
import jn.app.multiapkmanager.Activity.SdCardActivity;
import jn.app.multiapkmanager.Activity.SettingActivity;
import jn.app.multiapkmanager.Activity.SystemAppActivity;
import jn.app.multiapkmanager.Activity.UninstallActivity;
import jn.app.multiapkmanager.Application.MultiApkManagerApplication;
import jn.app.multiapkmanager.Constant.Constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DashboardTest extends Support {

    private Activity startApp() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String name = app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
        Activity dashboard = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launcher).setup().get();
        finish();
        return dashboard;
    }

    private String nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Explicit intents give the activity class name, and implicit ones such as the permission
        // request give their action.
        return next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    @Test
    public void startRunsTheManifestsApplicationAndLauncher() throws Exception {
        // The Application that Robolectric created from the manifest is the same object the static
        // getInstance returns.
        assertSame(app, MultiApkManagerApplication.getInstance());
        assertTrue(startApp() instanceof DashboardActivity);
        // increaseclick stores the counter in the app's preferences under CLICK, so one call from
        // a fresh state reads back 1.
        MultiApkManagerApplication.increaseclick();
        assertEquals(1, app.getSharedPreferences(Constant.PREF_NAME, 0).getInt(MultiApkManagerApplication.CLICK, 0));
    }

    @Test
    public void dashboardShowsStorageAppsAndApkCount() throws Exception {
        // 8388608 blocks of 4096 bytes gives 32.0 GB in total and 3145728 free blocks gives 12, so
        // used shows 32 − 12 = 20.0 GB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 8388608, 3145728, 3145728);
        // Both APKs count, including the one two folders deep, so the scan descends into
        // subfolders; the .txt file is not counted.
        apk(storage("top.apk"), "com.example.top", 1, "1.0", 100);
        apk(storage("Download/deep/nested.apk"), "com.example.nested", 2, "2.0", 100);
        storage("notes.txt").createNewFile();
        install("com.example.one", "One", "1.0", 0, file("one.apk", 10));
        Activity dashboard = startApp();
        assertEquals("32.0 GB", text(dashboard, R.id.total_storage_count) + " " + text(dashboard, R.id.total_mb_font));
        assertEquals("20.0 GB", text(dashboard, R.id.use_count_text) + " " + text(dashboard, R.id.used_mb_font));
        // The install count is one more than the packages the test installs: 1 + 1.
        assertEquals("2", text(dashboard, R.id.install_count));
        assertEquals("2", text(dashboard, R.id.apk_count));
        assertEquals("Version 1.0.9", text(dashboard, R.id.versioncode));
    }

    @Test
    public void tilesOpenTheirScreensOncePermissionIsHeld() throws Exception {
        grantStorage();
        Activity dashboard = startApp();
        // tiles and screens are parallel arrays paired by index, so they must change together.
        // dash_setting opens SystemAppActivity and dash_play_store opens ApplicationInfoActivity.
        int[] tiles = {R.id.dash_uninstall, R.id.dash_install, R.id.dash_backup, R.id.dash_setting, R.id.dash_sdcard,
                R.id.dash_play_store, R.id.dash_junk};
        Class<?>[] screens = {UninstallActivity.class, InstallActivity.class, BackUpActivity.class, SystemAppActivity.class,
                SdCardActivity.class, ApplicationInfoActivity.class, DeleteActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            click(dashboard, tiles[i]);
            assertEquals(screens[i].getName(), nextScreen(dashboard));
        }
        // Each of the seven tile clicks raised the shared click counter.
        assertEquals(7, MultiApkManagerApplication.getclick());
        click(dashboard, R.id.more_info);
        assertEquals(ChaneLogActivity.class.getName(), nextScreen(dashboard));
    }

    @Test
    public void menuRowsOpenTheirScreens() throws Exception {
        grantStorage();
        Activity dashboard = startApp();
        click(dashboard, R.id.show_dash);
        Dialog menu = ShadowDialog.getLatestDialog();
        int[] rows = {R.id.uninstall_app_layout, R.id.install_app_layout, R.id.backup_layout, R.id.system_app_layout,
                R.id.move_app_layout, R.id.app_info_layout, R.id.delete_app_layout, R.id.setting_layout, R.id.bottom_setting_image};
        Class<?>[] screens = {UninstallActivity.class, InstallActivity.class, BackUpActivity.class, SystemAppActivity.class,
                SdCardActivity.class, ApplicationInfoActivity.class, DeleteActivity.class, SettingActivity.class, ChaneLogActivity.class};
        for (int i = 0; i < rows.length; i++) {
            menu.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), nextScreen(dashboard));
        }
        // Menu rows open their screens without raising the counter, which stays 0.
        assertEquals(0, MultiApkManagerApplication.getclick());

        menu.findViewById(R.id.rate_image).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=jn.app.multiapkmanager",
                shadowOf(dashboard).getNextStartedActivity().getDataString());
        menu.findViewById(R.id.play_store_image).performClick();
        assertTrue(shadowOf(dashboard).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/developer"));
        menu.findViewById(R.id.share_image).performClick();
        // Share starts a chooser for a result. The actual share intent travels inside it as
        // EXTRA_INTENT, and its text ends with the package name.
        Intent chooser = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("jn.app.multiapkmanager"));
        // The home icon only closes the menu dialog.
        menu.findViewById(R.id.home_icon).performClick();
        assertFalse(menu.isShowing());
    }

    @Test
    public void deniedPermissionShowsTheSnackbarAndGrantedOpensTheScreen() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) startApp();
        click(dashboard, R.id.dash_backup);
        // Without the grant, a tile first requests the storage permissions. A denial under request
        // code 888 shows the snackbar, and a later grant opens the screen the tile asked for.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextScreen(dashboard));
        String[] asked = shadowOf(dashboard).getLastRequestedPermission().requestedPermissions;
        dashboard.onRequestPermissionsResult(888, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Please allow the storage permission", snackbar(dashboard));
        dashboard.onRequestPermissionsResult(888, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(BackUpActivity.class.getName(), nextScreen(dashboard));
    }

    @Test
    public void anEvenClickCountReloadsTheInterstitialOnResume() throws Exception {
        grantStorage();
        // setup() runs the activity through resume. The first install-tile click leaves the
        // counter odd, so resuming keeps the same interstitial; the second makes it even, and
        // resuming loads a new one, which the identity checks detect.
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        DashboardActivity dashboard = controller.get();
        Object before = MultiApkManagerApplication.showad(dashboard);
        click(dashboard, R.id.dash_install);
        controller.pause().resume();
        assertSame(before, MultiApkManagerApplication.showad(dashboard));
        click(dashboard, R.id.dash_install);
        controller.pause().resume();
        assertNotSame(before, MultiApkManagerApplication.showad(dashboard));
    }

    @Test
    public void everyTextDrawsInTheAppFont() throws Exception {
        Activity dashboard = startApp();
        // assertSame checks identity, which holds only if every text view got its Typeface from
        // FontManager's cache; assertNotSame on DEFAULT shows the asset really loaded.
        Typeface font = FontManager.get(Constant.NORMAL_FONT, app);
        assertNotSame(Typeface.DEFAULT, font);
        for (int id : new int[]{R.id.versioncode, R.id.dash_install, R.id.apk_count}) {
            assertSame(font, ((android.widget.TextView) dashboard.findViewById(id)).getTypeface());
        }
    }
}
