// Stand-in for the Google Mobile Ads SDK class of this name, an ad service that is not rebuilt
// here. Only the members the app calls; no ad ever loads, so no callback is ever made.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
