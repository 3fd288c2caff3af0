// Stand-in for the ad service's SDK (com.google.android.gms.ads), which is not rebuilt here:
// it serves no ad.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context) {
    }
}
