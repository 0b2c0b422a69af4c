/*
 * A mutable holder for one APK file found on storage: its icon, name, path, package and version
 * details, whether it is installed, and the checked flag that the install and delete lists toggle.
 * Fields keep their null, 0 or false defaults until set.
 */
package jn.app.multiapkmanager.Model;

import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * One .apk file found on external storage, as the install and delete lists show it.
 */
public class RestoreModel {
    private Drawable icon;
    /**
     * Two independent flags that both start false; checking a row does not change installed.
     */
    private boolean installed, checked;
    private File file;
    private String packagename, versionname, path, name;
    private int versioncode;

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    /**
     * Size in bytes of the file, 0 when it is missing.
     */
    public long getApp_memory() {
        // Read from disk on each call, so the value follows the file's current size; setFile must
        // have run.
        return file.length();
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public void setVersioncode(int versioncode) {
        this.versioncode = versioncode;
    }

    public String getVersionname() {
        return versionname;
    }

    public void setVersionname(String versionname) {
        this.versionname = versionname;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
