// Stand-in for the Facebook Audience Network interstitial listener, under its shrunk name.
// a(ad, error) is the error callback; the others are the ad's other events.
package com.facebook.ads;

public interface h
{
    void a(a_2 ad);

    void a(a_2 ad, c adError);

    void b(a_2 ad);

    void c(a_2 ad);

    void d(a_2 ad);

    void e(a_2 ad);
}
