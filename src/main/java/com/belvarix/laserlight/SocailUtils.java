package com.belvarix.laserlight;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The menu's More apps and Share actions.
 */
public class SocailUtils {

    /**
     * Opens the store's page of the publisher's other apps, in the store app or a browser.
     */
    public static void moreApps(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(context.getString(R.string.more_apps_url))));
    }

    /**
     * Offers a text naming the app and its store address to any app that can send it.
     */
    public static void share(Context context) {
        String storeUrl = context.getString(R.string.store_url, context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT,
                context.getString(R.string.share_text, context.getString(R.string.app_name), storeUrl));
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_via)));
    }
}
