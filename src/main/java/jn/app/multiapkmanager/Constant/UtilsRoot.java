package jn.app.multiapkmanager.Constant;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UtilsRoot {

    /**
     * True when an su binary is found in the usual Android places or on the PATH.
     */
    public static boolean isDeviceRooted() {
        List<String> folders = new ArrayList<>(Arrays.asList("/sbin", "/system/bin", "/system/xbin", "/system/sd/xbin",
                "/system/bin/failsafe", "/data/local", "/data/local/bin", "/data/local/xbin"));
        String path = System.getenv("PATH");
        if (path != null) {
            folders.addAll(Arrays.asList(path.split(File.pathSeparator)));
        }
        for (String folder : folders) {
            if (new File(folder, "su").exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Mounts /system read-write and removes the file at path as root, then waits for su to end.
     */
    public static void uninstallWithRootPermission(String path) {
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"su", "-c", "mount -o rw,remount /system; rm -rf '" + path + "'"});
            process.waitFor();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }
}
