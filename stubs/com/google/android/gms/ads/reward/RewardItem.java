/* Stand-in for Google Mobile Ads' RewardItem (not served by any registry): the reward granted by a rewarded video. */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
