// Stand-in for the Facebook Audience Network interstitial ad. No ad service is reached: a load
// never fills and says so through the listener's onError, isAdLoaded() answers false and show()
// does nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad
{
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId)
    {
    }

    public void setAdListener(InterstitialAdListener listener)
    {
        this.listener = listener;
    }

    public void loadAd()
    {
        if (listener != null)
            listener.onError(this, new AdError("No fill"));
    }

    public boolean isAdLoaded()
    {
        return false;
    }

    public void show()
    {
    }
}
