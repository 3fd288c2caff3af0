// Stand-in for the ad service's SDK (com.google.android.gms.ads): the listener the screens extend.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
