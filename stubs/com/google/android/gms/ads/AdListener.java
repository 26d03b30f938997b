/* Stand-in for Google Mobile Ads' AdListener (not served by any registry): callbacks with empty defaults. */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
