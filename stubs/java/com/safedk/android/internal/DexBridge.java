// Stand-in for SafeDK's bridge (part of the ad SDK, not rebuilt): it has nothing to watch here.
package com.safedk.android.internal;

import android.content.Context;

public class DexBridge {
    public static void appClassOnCreateBefore(Context context) {
    }
}
