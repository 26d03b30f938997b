/* Stand-in for Firebase Analytics' FirebaseAnalytics (not served by any registry): getInstance returns a plain object that records nothing. */
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics {

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }
}
