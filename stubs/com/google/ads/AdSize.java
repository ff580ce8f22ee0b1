// Stand-in for the ad library, an ad service that is not rebuilt here: it shows no ad.
package com.google.ads;

/** An ad's size. */
public class AdSize {

	public static final AdSize BANNER = new AdSize();
}
