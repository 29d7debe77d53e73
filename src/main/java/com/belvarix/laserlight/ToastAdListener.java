/*
 * Shows the banner AdView once an ad loads, and hides it with GONE on any load failure so it takes
 * no layout space. The failure switch names four error codes but takes no further action for any
 * of them. The opened, closed and left-application callbacks do nothing.
 */
package com.belvarix.laserlight;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ToastAdListener extends AdListener {
	private Context mContext;
	private AdView mAdview;

	public ToastAdListener(Context context, AdView adview) {
		mContext = context;
		mAdview = adview;
	}

	@Override
	public void onAdLoaded() {
		mAdview.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		mAdview.setVisibility(View.GONE);
		switch (errorCode) {
		case AdRequest.ERROR_CODE_INTERNAL_ERROR:
			break;
		case AdRequest.ERROR_CODE_INVALID_REQUEST:
			break;
		case AdRequest.ERROR_CODE_NETWORK_ERROR:
			break;
		case AdRequest.ERROR_CODE_NO_FILL:
			break;
		}
	}

	@Override
	public void onAdOpened() {

	}

	@Override
	public void onAdClosed() {

	}

	@Override
	public void onAdLeftApplication() {

	}

}
