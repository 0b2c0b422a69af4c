/*
 * Checks the Library helpers against Robolectric's package manager and external storage, using
 * apps and files made through Support. Each app installed here gets a 10-byte random APK file in
 * the cache folder. Each listing is compared by package name, in order, through names. The tests
 * cover size formatting, the APK scan, how installed apps split into user, system, backup and
 * movable lists, the installer type, and the click count that decides when the interstitial
 * reloads.
 */
package jn.app.multiapkmanager;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jn.app.multiapkmanager.Application.MultiApkManagerApplication;
import jn.app.multiapkmanager.Constant.Library;
import jn.app.multiapkmanager.Model.BackupModel;
import jn.app.multiapkmanager.Model.RestoreModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LibraryTest extends Support {

    /**
     * Keeps the list order, so toString gives a string such as "[com.example.auto,
     * com.example.onsd]" that checks both membership and order at once.
     */
    private static List<String> names(List<BackupModel> apps) {
        List<String> names = new ArrayList<>();
        for (BackupModel app : apps) {
            names.add(app.getPackgae_name());
        }
        return names;
    }

    /**
     * Support.install registers the package before installLocation can be set, so it is registered
     * a second time once the location is on the PackageInfo.
     */
    private void install(String pkg, String versionName, int flags, int installLocation) throws Exception {
        PackageInfo info = install(pkg, pkg, versionName, flags, file(pkg, 10));
        info.installLocation = installLocation;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void sizesScaleToTheLargestUnitAboveOne() {
        // Each index pairs a size with its expected number and unit; null means no scaling. 1024
        // is exactly one KB, not above one, so both are null. 1048576 is exactly one MB, so it
        // stays 1024.0 KB. 1572864 / 1048576 gives 1.5 MB, and 1073741825 is one byte over a GB,
        // shown as 1.0 GB.
        long[] sizes = {1024, 1025, 1048576, 1572864, 1073741825, 3L * 1099511627776L};
        String[] numbers = {null, "1.0", "1024.0", "1.5", "1.0", "3.0"};
        String[] units = {null, "KB", "KB", "MB", "GB", "TB"};
        for (int i = 0; i < sizes.length; i++) {
            assertEquals(numbers[i], Library.formatFileSize(sizes[i]));
            assertEquals(units[i], Library.getMbSize(sizes[i]));
        }
    }

    @Test
    public void apkScanKeepsParseableApksAtAnyDepth() throws Exception {
        apk(storage("a/b/c/deep.apk"), "com.example.deep", 7, "7.0", 10);
        // An empty file with an .apk name can't be parsed, so the scan must drop it, as it drops
        // the .txt file; only the APK three folders down remains.
        storage("broken.apk").createNewFile();
        storage("readme.txt").createNewFile();
        ArrayList<RestoreModel> apks = Library.getAllApkFiles(app);
        assertEquals(1, apks.size());
        assertEquals("deep.apk", apks.get(0).getName());
        assertEquals("7.0", apks.get(0).getVersionname());
    }

    @Test
    public void eachListKeepsItsOwnKindOfApp() throws Exception {
        install("com.example.user", "1.0", 0, PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY);
        install("com.example.unversioned", null, 0, PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY);
        install("com.example.system", "1.0", ApplicationInfo.FLAG_SYSTEM, PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY);
        install("com.example.oldsystem", null, ApplicationInfo.FLAG_SYSTEM, PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY);
        // Only the versioned non-system app is expected; com.example.unversioned, having no
        // version name, is left out.
        assertEquals("[com.example.user]", names(Library.getAllUnInstalledApp(app)).toString());
        List<BackupModel> system = Library.getSystemApp(app);
        assertEquals("[com.example.system]", names(system).toString());
        // The source dir must be the path of the 10-byte file that install wrote in the cache
        // folder.
        assertEquals(new File(app.getCacheDir(), "com.example.system").getPath(), system.get(0).getSourcedir());
        List<String> backup = names(Library.getAllBackUpApp(app));
        // Both non-system apps and the test app's own package are expected in the backup list,
        // with no system app.
        assertEquals(3, backup.size());
        assertTrue(backup.contains("com.example.unversioned") && backup.contains(app.getPackageName()));
        assertEquals(3, Library.getAlreadyAllInstalledApp(app).size());
    }

    @Test
    public void moveListKeepsAppsAllowedOnExternalStorageWithTheOppositeLabel() throws Exception {
        install("com.example.auto", "1.0", 0, PackageInfo.INSTALL_LOCATION_AUTO);
        install("com.example.onsd", "1.0", ApplicationInfo.FLAG_EXTERNAL_STORAGE, PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL);
        install("com.example.internal", "1.0", 0, PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY);
        install("com.example.system", "1.0", ApplicationInfo.FLAG_SYSTEM, PackageInfo.INSTALL_LOCATION_AUTO);
        List<BackupModel> move = Library.getMoveApplication(app);
        // The internal-only app and the system app are both left out. The app already flagged as
        // on external storage gets the opposite label.
        assertEquals("[com.example.auto, com.example.onsd]", names(move).toString());
        assertEquals("Move To Sd", move.get(0).getMoveto());
        assertEquals("Move To Phone", move.get(1).getMoveto());
    }

    @Test
    public void appInfoTellsPlayInstallsFromOthers() throws Exception {
        String[] installers = {"com.android.vending", "com.google.android.feedback", "com.amazon.venezia"};
        for (String installer : installers) {
            install(installer + ".app", "1.0", 0, PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY);
            app.getPackageManager().setInstallerPackageName(installer + ".app", installer);
        }
        for (BackupModel info : Library.getAlreadyAllInstalledApp(app)) {
            // The test app's own package is listed too; it has no installer set, so, like the
            // Amazon-installed app, it must be type "2".
            boolean play = info.getPackgae_name().startsWith("com.android.vending") || info.getPackgae_name().startsWith("com.google");
            assertEquals(info.getPackgae_name(), play ? "1" : "2", info.getApp_type());
        }
    }

    @Test
    public void interstitialReloadsOnEvenNonZeroClickCounts() {
        // Relies on the click count being zero here: false at 0 and 1 clicks, true at 2, false
        // again at 3.
        assertFalse(MultiApkManagerApplication.logicmethod(app));
        MultiApkManagerApplication.increaseclick();
        assertFalse(MultiApkManagerApplication.logicmethod(app));
        MultiApkManagerApplication.increaseclick();
        assertTrue(MultiApkManagerApplication.logicmethod(app));
        MultiApkManagerApplication.increaseclick();
        assertFalse(MultiApkManagerApplication.logicmethod(app));
    }
}
