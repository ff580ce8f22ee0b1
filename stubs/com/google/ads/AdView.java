// Stand-in for the ad library, an ad service that is not rebuilt here: it shows no ad.
package com.google.ads;

import android.app.Activity;
import android.view.View;

/** An ad banner that shows no ad and takes no room. */
public class AdView extends View {

	public AdView(Activity activity, AdSize adSize, String publisherId) {
		super(activity);
		setVisibility(GONE);
	}

	public void loadAd(AdRequest request) {
	}
}
