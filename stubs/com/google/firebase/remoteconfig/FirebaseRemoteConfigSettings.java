/*
 * Stand-in for Firebase Remote Config's settings, which no registry here serves. The stand-in's
 * fetch has no cache or throttle for developer mode to lift, so the setting is taken and not kept.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    public static class Builder {

        public Builder setDeveloperModeEnabled(boolean enabled) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
