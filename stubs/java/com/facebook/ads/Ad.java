// Stand-in for the Facebook Audience Network SDK (Ad), which no registry serves: common type of its ads.
package com.facebook.ads;

public interface Ad {
}
