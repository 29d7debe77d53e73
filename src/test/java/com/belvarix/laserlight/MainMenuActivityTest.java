/*
 * Launches the start menu from the manifest's launcher intent. It checks the menu's buttons and
 * banner, that a failed banner load hides the banner, that Start shows an interstitial and starts
 * MainActivity, and that More apps and Share start a view intent and a chooser around a send
 * intent. Ads come from the stub SDK, whose banner reports loaded as soon as it is asked.
 */
package com.belvarix.laserlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {
    private Activity menu;

    @Before
    public void launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // This is asserted before building, so a manifest that names another launcher fails here.
        assertEquals(MainMenuActivity.class.getName(), launch.getComponent().getClassName());
        menu = Robolectric.buildActivity(MainMenuActivity.class, launch).setup().get();
    }

    @Test
    public void launchShowsTheButtonsAndTheLoadedBanner() {
        assertEquals("Start", ((TextView) menu.findViewById(R.id.btnStart)).getText().toString());
        assertEquals("More apps", ((TextView) menu.findViewById(R.id.btnMoreApps)).getText().toString());
        assertEquals("Share", ((TextView) menu.findViewById(R.id.btnShare)).getText().toString());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void bannerHidesWhenItsAdFailsToLoad() {
        AdView banner = menu.findViewById(R.id.adView);
        // The listener is called directly with the no-fill code, because the stub banner never
        // fails a load.
        new ToastAdListener(menu, banner).onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void startShowsTheInterstitialThenOpensTheLaserScreen() {
        menu.findViewById(R.id.btnStart).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // One click both shows the dialog and records the started intent.
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void moreAppsAndShareStartTheirIntents() {
        menu.findViewById(R.id.btnMoreApps).performClick();
        // getNextStartedActivity removes the intent it returns, so the next call after Share
        // yields the chooser.
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https", store.getData().getScheme());

        menu.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text is the failure message, so a mismatch shows the whole shared string.
        assertTrue(text, text.contains("Laser Light") && text.contains("com.belvarix.laserlight"));
    }
}
