package com.welvelix.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens pages of the app market this build is published in.
 */
public final class MarketHelper {

    /**
     * The market this build is published in.
     */
    static MarketType marketType = MarketType.AndroidMarket;

    /**
     * Appended to the version name to tell builds for different markets apart.
     */
    public static String getBuildTag() {
        // For AndroidMarket the tag is "-AndroidMarket", so version "1.0" is shown as
        // "1.0-AndroidMarket".
        return "-" + marketType.name();
    }

    /**
     * Opens this app's own page in the market, where it can be rated.
     */
    public static void openMarket(Activity activity) throws MarketException {
        openAppPage(activity, activity.getPackageName());
    }

    /**
     * The app is rated on its own page, so this opens the same page as openMarket.
     */
    public static void openRatePage(Activity activity) throws MarketException {
        openMarket(activity);
    }

    public static void openAppPage(Activity activity, String packageName) throws MarketException {
        // Amazon has its own URI scheme; every other market type gets the market details URI.
        open(activity, marketType == MarketType.AmazonMarket
                ? "amzn://apps/android?p=" + packageName : "market://details?id=" + packageName);
    }

    private static void open(Activity activity, String uri) throws MarketException {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Only for AndroidMarket the intent is checked first, so a missing store app gets its own
        // message instead of the open failure message.
        if (marketType == MarketType.AndroidMarket
                && activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            throw new MarketException(activity.getString(StringRes.th_dialog_content_no_android_market));
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Every type other than AmazonMarket gets the Android market failure message.
            throw new MarketException(activity.getString(marketType == MarketType.AmazonMarket
                    ? StringRes.th_dialog_content_open_amazon_market_failed
                    : StringRes.th_dialog_content_open_android_market_failed));
        }
    }
}
