// Stand-in for the Google Mobile Ads SDK class of this name, an ad service that is not rebuilt
// here. Only the members the app calls; a request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
