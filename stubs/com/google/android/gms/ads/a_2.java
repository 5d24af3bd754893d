// Stand-in for the AdMob ad listener, under its shrunk name. a() is called when a shown ad closes.
package com.google.android.gms.ads;

public abstract class a_2
{
    public void a()
    {
    }

    public void b()
    {
    }

    public void c()
    {
    }
}
