// Stand-in for the Facebook Audience Network ad type, under its shrunk name. Ad services are not
// rebuilt here.
package com.facebook.ads;

public interface a_2
{
}
