/*
 * Compares this app's version code with one held in Firebase Remote Config and tells a listener
 * when the remote one is higher. Builder collects a context and a listener; its check builds and
 * runs in one step, while build leaves running to the caller. check performs no fetch; it reads
 * whatever values are active in the shared config instance.
 */
package jn.app.multiapkmanager.Constant;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class UpdateChecker {

    /**
     * Remote Config key names that check looks up.
     */
    public static String KEY_UPDATE_ENABLE = "is_update";
    public static String KEY_UPDATE_VERSION_CODE = "version_code";
    public static String KEY_UPDATE_URL = "update_url";
    private Context context;
    private OnUpdateCheckListener onUpdateCheckListener;


    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private Context context;
        private OnUpdateCheckListener onUpdateCheckListener;

        public Builder(Context context) {
            this.context = context;

        }

        public Builder onUpdateCheck(OnUpdateCheckListener onUpdateCheckListener) {
            this.onUpdateCheckListener = onUpdateCheckListener;
            return this;
        }


        public UpdateChecker build() {
            return new UpdateChecker(context, onUpdateCheckListener);
        }

        public UpdateChecker check() {
            UpdateChecker updateHelper = build();
            updateHelper.check();
            return updateHelper;
        }

    }

    public UpdateChecker(Context context, OnUpdateCheckListener onUpdateCheckListener) {
        this.onUpdateCheckListener = onUpdateCheckListener;
        this.context = context;
    }

    /**
     * Does nothing unless the remote flag is true; the remote code is then parsed, so an empty or
     * non-numeric value makes Integer.parseInt throw NumberFormatException.
     */
    public void check() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();

        if (config.getBoolean(KEY_UPDATE_ENABLE)) {
            final String currentVersionCode = config.getString(KEY_UPDATE_VERSION_CODE);
            int appVersion = getAppVersionCode(context);
            int newVersion = Integer.parseInt(currentVersionCode);
            // E.g. remote "12" against installed 10 calls the listener with "12"; equal codes do
            // not, and a null listener is skipped.
            if (newVersion > appVersion && onUpdateCheckListener!=null) {
                onUpdateCheckListener.onUpdateCheckListener(currentVersionCode);
            }

        }
    }


    /**
     * Reports 10 when the package gives version code 0, and 0 when the lookup of this app's own
     * package fails.
     */
    private int getAppVersionCode(Context context){
        int version_code=0;
        try {
            version_code=context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionCode;
            if (version_code==0)
            {
                version_code=10;
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version_code;
    }

    public interface OnUpdateCheckListener {
        void onUpdateCheckListener(String appVersionCode);
    }
}
