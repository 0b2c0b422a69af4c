/*
 * Application subclass that sets up shared state at startup and offers static helpers for ads,
 * preferences and a persisted click counter. onCreate must run before any static helper, since it
 * stores the instance, the SharedPreferences and the editor that the others read. At startup it
 * initialises Firebase and Mobile Ads, prepares an ad request builder and starts an interstitial
 * load when a connection exists, then fetches remote config values used for update checks.
 */
package jn.app.multiapkmanager.Application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.u.securekeys.SecureEnvironment;

import java.util.HashMap;
import java.util.Map;

import jn.app.multiapkmanager.Constant.CheckinternetConnection;
import jn.app.multiapkmanager.Constant.Constant;
import jn.app.multiapkmanager.Constant.UpdateChecker;

public class MultiApkManagerApplication extends Application {
    private static MultiApkManagerApplication mInstance;
    /**
     * When true, ad requests add test devices and the remote config settings are applied.
     */
    public static boolean IS_DEBUG_MODE = false;
    public static SharedPreferences.Editor editor;
    private static SharedPreferences sharedPreferences;
    private static AdRequest.Builder builder;
    private static InterstitialAd mInterstitialAd;
    /**
     * Preferences key for the stored click count; the click field mirrors the last value read or
     * written.
     */
    public static String CLICK = "click";
    public static int click = 0;

    public static synchronized MultiApkManagerApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        FirebaseApp.initializeApp(mInstance);
        MobileAds.initialize(this, SecureEnvironment.getString("app_id"));
        sharedPreferences = getApplicationContext().getSharedPreferences(Constant.PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // The builder and interstitial are created here only if a connection exists at startup;
        // otherwise getAdRequest and showad create them on first use.
        if (CheckinternetConnection.isConnectionAvailable(mInstance)) {
            builder = new AdRequest.Builder();
            if (IS_DEBUG_MODE) {
                builder.addTestDevice("30F79C7F18A1B72FF15003E57CF1D4C6");
                builder.addTestDevice("66DF9B05B613908CE0CCABB35554102B");
                builder.addTestDevice("21E3872DF4DCFE48C7C76E117CF1BEED");
                builder.addTestDevice("E64C7E79951F0F7F260DEF43CBCE0F06");
                builder.addTestDevice("F85D2E843784BB9AD207CA4D8D8BEC50");
                builder.addTestDevice("2CA759CFDF8A2839424C49F9C15E8059");
                builder.addTestDevice("9CD30233D3B36502F7307DD3524A7FA0");
                builder.addTestDevice("9AE2AB0FAF25E910FAFF72F872368D1B");
                builder.addTestDevice("7424870CEA354485132834AD2B190070");
                builder.addTestDevice("32DFF350B12FAB33AF07FA7EEA48C26F");
                builder.addTestDevice("E9FDEC604E24E3E53F606276931BB036");
            }
            loadad();
        }
        Checkforupdate();
    }

    private void Checkforupdate() {
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).build();
        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // These defaults are what remote config getters return until a fetch has been activated.
        Map<String, Object> defaults = new HashMap<>();
        defaults.put(UpdateChecker.KEY_UPDATE_ENABLE, false);
        defaults.put(UpdateChecker.KEY_UPDATE_VERSION_CODE, 10);
        firebaseRemoteConfig.setDefaults(defaults);
        if (IS_DEBUG_MODE) firebaseRemoteConfig.setConfigSettings(configSettings);
        // Fetched values may be served from a cache up to 60 seconds old. activateFetched makes
        // them visible only after a successful fetch; on failure the defaults or earlier activated
        // values stay in use.
        firebaseRemoteConfig.fetch(60).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    firebaseRemoteConfig.activateFetched();
                }
            }
        });
    }

    public static AdRequest getAdRequest() {
        // Keeping the builder means later calls reuse it, including any test devices added in
        // onCreate.
        if (builder == null) builder = new AdRequest.Builder();
        return builder.build();
    }

    public static String getvalue(String value) {
        return SecureEnvironment.getString(value);
    }

    public static AdView getBanner_Addview(Activity context) {
        AdView mAdViewbanner = new AdView(context);
        mAdViewbanner.setAdUnitId(getvalue("banner_id"));
        // SMART_BANNER sizes the ad to the screen width.
        mAdViewbanner.setAdSize(AdSize.SMART_BANNER);
        mAdViewbanner.loadAd(getAdRequest());
        mAdViewbanner.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
        return mAdViewbanner;
    }

    public static SharedPreferences getAppPreferences() {
        return sharedPreferences;
    }

    public static void loadad() {
        // Each call replaces the interstitial with a new one and starts a new load; it needs
        // mInstance, so it must not run before onCreate.
        mInterstitialAd = new InterstitialAd(mInstance);
        mInterstitialAd.setAdUnitId(SecureEnvironment.getString("intrestrial_ad_unit_id"));
        mInterstitialAd.loadAd(getAdRequest());
    }

    public static InterstitialAd showad(Context context) {
        if (CheckinternetConnection.isConnectionAvailable(context)) {
            // An interstitial created here has only started loading, so isLoaded is false and
            // nothing shows on this call; a later call shows it once loaded. Without a connection
            // nothing happens, and the returned value is null if no interstitial was ever created.
            if (mInterstitialAd == null) loadad();
            if (mInterstitialAd.isLoaded()) mInterstitialAd.show();
            // The listener is replaced on every call.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }


                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }



            });
        }
        return mInterstitialAd;
    }

    public static void increaseclick() {
        // Re-reads the stored count before incrementing, so counting continues across launches. A
        // stored 3 becomes 4, and commit writes it synchronously.
        click = sharedPreferences.getInt(CLICK, 0);
        click++;
        editor.putInt(CLICK, click);
        editor.commit();
    }

    public static boolean logicmethod(Context con) {
        int click=getclick();
        // True only for a nonzero even count: 2 and 4 give true, while 0, 1 and 3 give false.
        if (click != 0 && click % 2 == 0) return true;
        else return false;
    }

    public static int getclick() {
        // Also refreshes the static click field from preferences.
        click = sharedPreferences.getInt(CLICK, 0);
        return click;
    }
}
