// Stand-in for the Facebook Audience Network interstitial ad, under its shrunk name. No ad service
// is reached: a load never fills and says so through the listener's error callback, b() (loaded)
// answers false and c() (show) does nothing.
package com.facebook.ads;

import android.content.Context;

public class g implements a_2
{
    private h listener;

    public g(Context context, String placementId)
    {
    }

    public void a(h listener)
    {
        this.listener = listener;
    }

    public void a()
    {
        if (listener != null)
            listener.a(this, new c("No fill"));
    }

    public boolean b()
    {
        return false;
    }

    public void c()
    {
    }
}
