// Stand-in for Firebase Remote Config (not available here): only the members this app calls.
// Nothing is fetched, so every key answers "", as before any fetch.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private FirebaseRemoteConfig() {
    }

    /**
     * Unlike Firebase, no FirebaseApp initialization is needed here.
     */
    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public String getString(String key) {
        return "";
    }
}
