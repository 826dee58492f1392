// Stand-in for the ads SDK's MobileAds: the ad service is not rebuilt here, so initialize does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
