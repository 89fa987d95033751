// Stand-in for the AppLovin MAX ad SDK (an ad service, not rebuilt): it serves no ads to restrict.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    public static void setIsAgeRestrictedUser(boolean isAgeRestrictedUser, Context context) {
    }
}
