// Stand-in for the ad library, an ad service that is not rebuilt here: it shows no ad.
package com.google.ads;

/** A request for an ad. */
public class AdRequest {
}
