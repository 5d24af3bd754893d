// Stand-in for the AdMob interstitial ad, under its shrunk name. No ad service is reached: a load
// never fills, a() (loaded) answers false and b() (show) does nothing, so no ad ever closes.
package com.google.android.gms.ads;

import android.content.Context;

public class h
{
    public h(Context context)
    {
    }

    public void a(String adUnitId)
    {
    }

    public void a(a_2 listener)
    {
    }

    public void a(c_2 request)
    {
    }

    public boolean a()
    {
        return false;
    }

    public void b()
    {
    }
}
