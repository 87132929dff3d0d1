// Stand-in for Google Mobile Ads (not served by any registry here): no ad service, no network.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /** Nothing to set up: the stand-in has no service to reach. */
    public static void initialize(Context context, String appId) {
    }
}
