/*
 * Runs the start menu, whose three buttons open the laser screen, a more-apps action or a share
 * action through SocailUtils. A banner is loaded, and ToastAdListener shows or hides it. An
 * interstitial is requested only once, in onCreate, and is shown just before the laser screen
 * starts if it has loaded by then.
 */
package com.belvarix.laserlight;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainMenuActivity extends Activity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main_menu_activity);
        findViewById(R.id.btnStart).setOnClickListener(this);
        findViewById(R.id.btnMoreApps).setOnClickListener(this);
        findViewById(R.id.btnShare).setOnClickListener(this);
        loadAd();
        initializeInterstitial();
        loadInterstitial();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnStart:
                // Tried before startActivity. When no ad has loaded yet, the laser screen opens
                // with nothing shown.
                showInterstitial();
                startActivity(new Intent(this,MainActivity.class));
                break;
            case R.id.btnMoreApps:
                SocailUtils.moreApps(this);
                break;
            case R.id.btnShare:
                SocailUtils.share(this);
                break;
        }
    }

    boolean destroy = false;

    private InterstitialAd mInterstitial;

    public void loadAd() {
        AdView mAdView = findViewById(R.id.adView);
        mAdView.setAdListener(new ToastAdListener(this, mAdView));
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(
                        "CFAEE59FCBD2896629278495573C90E9")
                .build();
        mAdView.loadAd(adRequest);
    }

    public void initializeInterstitial() {
        // Create the interstitial.
        mInterstitial = new InterstitialAd(this);
        mInterstitial
                .setAdUnitId(getResources().getString(R.string.intertial_ad_unit_id));

        mInterstitial.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
        });
    }

    public void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(
                        "CFAEE59FCBD2896629278495573C90E9")
                .build();
        // Unlike MainActivity, nothing here calls this again after a show, so only the ad from
        // onCreate is available.
        mInterstitial.loadAd(adRequest);
    }

    public void showInterstitial() {
        if (mInterstitial.isLoaded()) {
            mInterstitial.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroy = true;
    }
}
