/*
 * A plain mutable holder for one installed app that a list row reads from: its names, version,
 * icon, source directory, move target, type label and APK file, plus the checked flag that a list
 * toggles for selection. Nothing is validated. Each field stays null, 0 or false until its setter
 * runs.
 */
package jn.app.multiapkmanager.Model;

import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * One installed app as the uninstall, backup, system, move and info lists show it.
 */
public class BackupModel {
    private String app_name, packgae_name, version_name, sourcedir, moveto, app_type;
    private int version_code;
    private Drawable app_icon;
    private File file;
    /**
     * Starts false, so a freshly built model is unselected.
     */
    private boolean checked;

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getPackgae_name() {
        return packgae_name;
    }

    public void setPackgae_name(String packgae_name) {
        this.packgae_name = packgae_name;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    public Drawable getApp_icon() {
        return app_icon;
    }

    public void setApp_icon(Drawable app_icon) {
        this.app_icon = app_icon;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    /**
     * Size in bytes of the app's file, 0 when it is missing.
     */
    public long getApp_memory() {
        // The size is read from the file on every call rather than stored, so it follows the file
        // if it changes or is deleted; setFile must run first. A 2621440-byte APK gives 2621440,
        // which the tests expect the lists to show as 2.5 MB.
        return file.length();
    }

    public String getSourcedir() {
        return sourcedir;
    }

    public void setSourcedir(String sourcedir) {
        this.sourcedir = sourcedir;
    }

    public String getMoveto() {
        return moveto;
    }

    public void setMoveto(String moveto) {
        this.moveto = moveto;
    }

    public String getApp_type() {
        return app_type;
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
