/*
 * Static helpers over the package manager and device storage. They format sizes, read internal
 * storage totals through StatFs, and turn installed packages into BackupModel lists filtered by
 * system flag, install location or installer. They also scan external storage for APK archives and
 * turn them into RestoreModel entries. getAllApkFiles resets the shared appList and walks the top
 * level, handing each subdirectory to getfile, which recurses and appends to that same list. Each
 * package list method builds a fresh list per call. formatFileSize and getMbSize use the same
 * thresholds, so callers pair the number from one with the unit from the other.
 */
package jn.app.multiapkmanager.Constant;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import jn.app.multiapkmanager.Model.BackupModel;
import jn.app.multiapkmanager.Model.RestoreModel;

public class Library {
    /**
     * Shared by getAllApkFiles and getfile. getAllApkFiles replaces it on each call, so a
     * list returned earlier is not changed by a later scan. getfile adds to it and throws
     * NullPointerException if it runs before any getAllApkFiles call. Concurrent scans would
     * share the same list.
     */
    static ArrayList<RestoreModel> appList;
    /**
     * Returns only the number, to one decimal, in the largest 1024-based unit whose value exceeds
     * 1; e.g. 1,572,864 bytes gives m = 1.5 and so "1.5", while 1024 bytes or fewer gives k <= 1
     * and null.
     */
    public static String formatFileSize(long size) {

        // Each unit is the previous one divided by 1024 in floating point, so nothing is truncated
        // before formatting.
        double k = size/1024.0;
        double m = ((size/1024.0)/1024.0);
        double g = (((size/1024.0)/1024.0)/1024.0);
        double t = ((((size/1024.0)/1024.0)/1024.0)/1024.0);

        // "0.0" always prints one fractional digit and at least one integer digit; DecimalFormat
        // rounds HALF_EVEN by default.
        DecimalFormat dec = new DecimalFormat("0.0");

        if ( t>1 ) {
            return dec.format(t);
        }else if ( g>1 ) {
            return dec.format(g);
        }else if ( m>1 ) {
            return dec.format(m);
        }else if ( k>1 ) {
            return dec.format(k);
        }else {
            return null;
        }

    }


    /**
     * Returns the unit label that formatFileSize picks for the same size, e.g. "MB" for 1,572,864
     * bytes; 1024 bytes or fewer gives null.
     */
    public static String getMbSize (long size) {

        double k = size/1024.0;
        double m = ((size/1024.0)/1024.0);
        double g = (((size/1024.0)/1024.0)/1024.0);
        double t = ((((size/1024.0)/1024.0)/1024.0)/1024.0);

        DecimalFormat dec = new DecimalFormat("0.0");

        if ( t>1 ) {
            return "TB";
        }else if ( g>1 ) {
            return "GB";
        }else if ( m>1 ) {
            return "MB";
        }else if ( k>1 ) {
            return "KB";
        } else {
            return null;
        }

    }

    /**
     * Total size of the data partition is block count times block size; the long cast binds to the
     * count, so the multiply runs in long and large partitions do not overflow int.
     */
    public static String getTotalInternalMemorySize() {
        String path = Environment.getDataDirectory().getPath();
        StatFs statFs = new StatFs(path);
        long total_memory = (long) statFs.getBlockCount()*statFs.getBlockSize();
        return formatFileSize(total_memory);
    }

    /**
     * getAvailableBlocks counts only blocks open to ordinary apps, which can be fewer than the
     * free blocks reserved space would add.
     */
    public static String getAvailableInternalMemorySize() {
        String path = Environment.getDataDirectory().getPath();
        StatFs statFs = new StatFs(path);
        long available_memory = (long) statFs.getAvailableBlocks()*statFs.getBlockSize();
        return formatFileSize(available_memory);
    }

    public static long getTotalInternalMemorySizeInLong() {
        String path = Environment.getDataDirectory().getPath();
        StatFs statFs = new StatFs(path);
        long total_memory = (long) statFs.getBlockCount()*statFs.getBlockSize();
        return  total_memory;
    }

    public static long getAvailableInternalMemorySizeInLong() {
        String path = Environment.getDataDirectory().getPath();
        StatFs statFs = new StatFs(path);
        long available_memory = (long) statFs.getAvailableBlocks()*statFs.getBlockSize();
        return available_memory;
    }

    /**
     * Used space is total minus available, so blocks reserved for root count as used; the two
     * StatFs reads are separate and can differ slightly if storage changes between them.
     */
    public static long getUsedInternalMemorySizeInLong() {
        long used_memory = getTotalInternalMemorySizeInLong() - getAvailableInternalMemorySizeInLong();
        return used_memory;
    }

    public static String getUsedInternalMemorySize() {
        long used_memory = getTotalInternalMemorySizeInLong() - getAvailableInternalMemorySizeInLong();
        return formatFileSize(used_memory);
    }



    /**
     * The lookup throws NameNotFoundException for an unknown package; that exception, like any
     * other, is reported as not installed.
     */
    public static boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Counts every installed package, system ones included.
     */
    public static int getTotalInstallAppCount(Context context) {
        return context.getPackageManager().getInstalledPackages(0).size();
    }


    // Scan external storage for APK files
    public static ArrayList<RestoreModel> getAllApkFiles(Context context) {

        File root = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        // Creating the list here is what getfile relies on: the recursion below appends to this
        // same instance before it is returned.
        appList = new ArrayList<RestoreModel>();

        String filePath = null;
        ApplicationInfo appInfo = null;

        File[] listFile = root.listFiles();
        // When the root cannot be listed, listFiles gives null and the result is an empty list.
        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {
                if (listFile[i].isDirectory()) {
                    getfile(listFile[i],context);
                } else {
                    // The suffix test is case-sensitive, so a file ending in ".APK" is skipped.
                    if (listFile[i].getName().endsWith(".apk")) {
                        //Get file path
                        filePath = listFile[i].getPath();

                        // Parses the archive without installing it; a file that is not a valid
                        // package gives null and is left out.
                        PackageInfo pk = context.getApplicationContext().getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
                        if (pk != null) {
                            appInfo = pk.applicationInfo;
                            // Point the archive's info at the file so its icon can be loaded
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                                appInfo.sourceDir = filePath;
                                appInfo.publicSourceDir = filePath;
                            }
                            Drawable icon = appInfo.loadIcon(context.getPackageManager());
                            RestoreModel app = new RestoreModel();
                            app.setIcon(icon);
                            // Only the package name is compared, so an archive of a different
                            // version of an installed app still counts as installed.
                            boolean isAppPresent = isPackageInstalled(pk.packageName, context.getPackageManager());
                            app.setInstalled(isAppPresent);
                            app.setFile(listFile[i]);
                            app.setPackagename(pk.packageName);
                            app.setVersioncode(pk.versionCode);
                            app.setVersionname(pk.versionName);
                            app.setPath(filePath);
                            // The stored name is the file name, not the app label.
                            app.setName(listFile[i].getName());
                            appList.add(app);
                        }
                    }
                }
            }
        }
        return appList;
    }


    // Recursively collect APK files under dir into appList
    public static void getfile(File dir,Context context) {
        // Recursion depth follows folder depth; a directory that cannot be listed adds nothing.
        File listFile[] = dir.listFiles();
        String filePath = null;
        ApplicationInfo appInfo = null;
        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {

                // A subfolder is fully scanned before its later siblings, so entries come out in
                // depth-first order.
                if (listFile[i].isDirectory()) {
                    getfile(listFile[i],context);

                } else {
                    if (listFile[i].getName().endsWith(".apk")) {
                        //Get file path
                        filePath = listFile[i].getPath();

                        PackageInfo pk = context.getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
                        if (pk != null) {
                            appInfo = pk.applicationInfo;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                                appInfo.sourceDir = filePath;
                                appInfo.publicSourceDir = filePath;
                            }
                            Drawable icon = appInfo.loadIcon(context.getApplicationContext().getPackageManager());
                            RestoreModel app = new RestoreModel();
                            app.setIcon(icon);
                            boolean isAppPresent = isPackageInstalled(pk.packageName, context.getPackageManager());
                            app.setInstalled(isAppPresent);
                            app.setFile(listFile[i]);
                            app.setPackagename(pk.packageName);
                            app.setVersioncode(pk.versionCode);
                            app.setVersionname(pk.versionName);
                            app.setPath(filePath);
                            app.setName(listFile[i].getName());
                            // Appends to the list created by the latest getAllApkFiles call.
                            appList.add(app);

                        }
                    }
                }
            }
        }
    }



    // Get all installed non-system apps except this one
    public static ArrayList<BackupModel> getAllUnInstalledApp(Context context) {

        ArrayList<BackupModel> app_list = new ArrayList<BackupModel>();
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packs = packageManager.getInstalledPackages(PackageManager.GET_META_DATA);

        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            if (p.packageName.equals(context.getPackageName())) {
                continue;
            }

            // Label and icon are loaded for every package but this app, system ones too; only the
            // test below decides whether the model is kept.
            BackupModel app = new BackupModel();
            app.setApp_name(p.applicationInfo.loadLabel(packageManager).toString());
            app.setPackgae_name(p.packageName);
            app.setVersion_name(p.versionName);
            app.setVersion_code(p.versionCode);
            app.setApp_icon(p.applicationInfo.loadIcon(packageManager));
            app.setFile(new File(p.applicationInfo.publicSourceDir));

            // Keeps packages that have a version name and lack FLAG_SYSTEM, so a user app with no
            // version name is dropped.
            if ((p.versionName!=null) && (p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM) {
                app_list.add(app);
            }
        }
        return app_list;
    }


    /**
     * Lists system packages that have a version name, the inverse flag test of
     * getAllUnInstalledApp; this app is not skipped here.
     */
    public static ArrayList<BackupModel> getSystemApp(Context context) {

        ArrayList<BackupModel> app_list = new ArrayList<BackupModel>();
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packs = packageManager.getInstalledPackages(PackageManager.GET_META_DATA);

        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            BackupModel app = new BackupModel();
            app.setApp_name(p.applicationInfo.loadLabel(packageManager).toString());
            app.setPackgae_name(p.packageName);
            app.setVersion_name(p.versionName);
            app.setVersion_code(p.versionCode);
            app.setApp_icon(p.applicationInfo.loadIcon(packageManager));
            // Uses sourceDir rather than publicSourceDir, and also stores that path as a string.
            app.setFile(new File(p.applicationInfo.sourceDir));
            app.setSourcedir(p.applicationInfo.sourceDir);
            if ((p.versionName!=null) && (p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                app_list.add(app);
            }
        }
        return app_list;
    }

    //Get all movable non-system apps
    public static ArrayList<BackupModel> getMoveApplication(Context context) {
        ArrayList<BackupModel> app_list = new ArrayList<BackupModel>();
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packages = packageManager.getInstalledPackages(PackageManager.GET_META_DATA);

        for (int i = 0; i < packages.size(); i++) {
            PackageInfo p = packages.get(i);
            ApplicationInfo ai = p.applicationInfo;

            // Only apps whose manifest allows external install (preferExternal or auto) are
            // considered; internalOnly and unspecified locations are skipped.
            if (p.installLocation == PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL
                    || p.installLocation == PackageInfo.INSTALL_LOCATION_AUTO) {
                BackupModel app = new BackupModel();
                app.setApp_name(p.applicationInfo.loadLabel(packageManager).toString());
                app.setPackgae_name(p.packageName);
                app.setVersion_name(p.versionName);
                app.setVersion_code(p.versionCode);
                app.setFile(new File(p.applicationInfo.publicSourceDir));
                app.setApp_icon(p.applicationInfo.loadIcon(packageManager));

                // System apps are dropped even when their install location allows moving.
                if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM) {
                    // FLAG_EXTERNAL_STORAGE means the app now lives on external storage, so the
                    // offered action moves it back to the phone; otherwise the label offers the
                    // move to the card.
                    if ((ai.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == ApplicationInfo.FLAG_EXTERNAL_STORAGE) {
                        app.setMoveto("Move To Phone");
                    } else {
                        app.setMoveto("Move To Sd");
                    }
                    app_list.add(app);
                }
            }
        }
        return app_list;
    }


    //Get all non-system apps
    public static ArrayList<BackupModel> getAllBackUpApp(Context context) {
        ArrayList<BackupModel> app_list = new ArrayList<BackupModel>();
        final PackageManager packageManager = context.getPackageManager();
        // Flag 0 requests no extra package data; only applicationInfo fields are read below.
        List<PackageInfo> packs = packageManager.getInstalledPackages(0);

        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            // Unlike getAllUnInstalledApp, this keeps packages with a null version name and
            // includes this app itself.
            if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                BackupModel app = new BackupModel();
                app.setApp_name(p.applicationInfo.loadLabel(packageManager).toString());
                app.setPackgae_name(p.packageName);
                app.setVersion_name(p.versionName);
                app.setVersion_code(p.versionCode);
                app.setApp_icon(p.applicationInfo.loadIcon(packageManager));
                File file = new File(p.applicationInfo.publicSourceDir);
                app.setFile(file);
                app_list.add(app);
            }
        }
        return app_list;
    }


    //Get all installed non-system apps, tagged by install source ("1" = Play Store, "2" = other)
    public static ArrayList<BackupModel> getAlreadyAllInstalledApp(Context context) {
        ArrayList<BackupModel> app_list = new ArrayList<BackupModel>();
        final PackageManager packageManager = context.getPackageManager();

        List<PackageInfo> packs = packageManager.getInstalledPackages(PackageManager.GET_META_DATA);

        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            // System packages are skipped before any label or icon is loaded.
            if (isSystemPackage(p)) {
                continue;
            }

            BackupModel app = new BackupModel();
            app.setApp_name(p.applicationInfo.loadLabel(packageManager).toString());
            app.setPackgae_name(p.packageName);
            app.setVersion_name(p.versionName);
            app.setVersion_code(p.versionCode);
            app.setApp_icon(p.applicationInfo.loadIcon(packageManager));
            app.setFile(new File(p.applicationInfo.publicSourceDir));

            if (isInstalledThroughPlayStore(context, p.applicationInfo.packageName)) {
                app.setApp_type("1");

            }else {
                app.setApp_type("2");
            }
            app_list.add(app);
        }
        return app_list;
    }

    /**
     * Compares the installer package name against two known names, constant first, so a null
     * installer name returns false.
     */
    public static boolean isInstalledThroughPlayStore(Context context, String packagename) {
        PackageManager packageManager = context.getPackageManager();
        // getInstallerPackageName throws IllegalArgumentException for a package that is not
        // installed, and nothing here catches it.
        String packageInstallerName = packageManager.getInstallerPackageName(packagename);
        if ("com.android.vending".equals(packageInstallerName) || "com.google.android.feedback".equals(packageInstallerName)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Same test as isInstalledThroughPlayStore against a single installer package name.
     */
    public static boolean isInstalledThroughAmazone(Context context, String packagename) {
        PackageManager packageManager = context.getPackageManager();
        String packageInstallerName = packageManager.getInstallerPackageName(packagename);
        if ("com.amazon.venezia".equals(packageInstallerName)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Tests only FLAG_SYSTEM, so a system app that has been updated, which keeps that flag, still
     * counts as system.
     */
    private static boolean isSystemPackage(PackageInfo pkgInfo) {
        return ( pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM ) != 0;
    }
}
