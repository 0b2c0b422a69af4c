/*
 * Stand-in for Firebase Remote Config, whose server can't be had here. The server is a local
 * properties file named by the system property SERVER_FILE: fetch reads it, activateFetched makes
 * what it read current, and the getters read the current values, else the defaults.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FirebaseRemoteConfig {
    public static final String SERVER_FILE = "remoteconfig.file";
    private static FirebaseRemoteConfig instance;
    private final Map<String, Object> defaults = new HashMap<>();
    private Properties fetched;
    private Properties current = new Properties();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setDefaults(Map<String, Object> defaults) {
        this.defaults.clear();
        this.defaults.putAll(defaults);
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    /**
     * Succeeds once the server file is read, and fails when none is named or it can't be read.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        String path = System.getProperty(SERVER_FILE);
        if (path == null) {
            source.setException(new IOException("No Remote Config server file is named by " + SERVER_FILE));
            return source.getTask();
        }
        try (InputStream in = new FileInputStream(path)) {
            Properties values = new Properties();
            values.load(in);
            synchronized (this) {
                fetched = values;
            }
            source.setResult(null);
        } catch (IOException e) {
            source.setException(e);
        }
        return source.getTask();
    }

    public synchronized boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        current = fetched;
        fetched = null;
        return true;
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }

    public synchronized String getString(String key) {
        if (current.containsKey(key)) {
            return current.getProperty(key);
        }
        Object value = defaults.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
