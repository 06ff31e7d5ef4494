/*
 * Opens app store pages through ACTION_VIEW intents, optionally restricted to one store package,
 * and tests intents and URLs for Play Store use. The opening methods let ActivityNotFoundException
 * escape when no app handles the intent; isIntentResolvable can check for a handler first.
 */
package com.norvara.browser.kklibrary.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.net.URI;
import java.net.URISyntaxException;

public class MarketUtils {

    public static void openMarket(Context context, String dstStr) throws ActivityNotFoundException {
        openMarketWithPackage(context, dstStr, "com.android.vending");
    }

    public static void openMarketWithPackage(Context context, String dstStr, String packageName) throws ActivityNotFoundException {
        if (TextUtils.isEmpty(dstStr)) {
            return;
        }

        String url = dstStr;

        if (!url.startsWith("market://")) {
            url = buildMarketUrl(dstStr);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // With an empty packageName, any app that handles the market URI may open it.
        if(!TextUtils.isEmpty(packageName)){
            intent.setPackage(packageName);
        }
        // Needed when the context is not an Activity, because starting an activity from another
        // kind of context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isIntentResolvable(Intent intent, Context context) {
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static boolean isGooglePlayUrl(String url) {
        if (!TextUtils.isEmpty(url)){
            try {
                URI uri = new URI(url);
                // Requires an exact host match, so subdomains and other hosts return false, and
                // unparsable URLs also return false.
                if (TextUtils.equals("play.google.com", uri.getAuthority())){
                    return true;
                }
            } catch (URISyntaxException e) {
            }
        }
        return false;
    }

    private static String buildMarketUrl(String dstStr) {
        return "market://details?id=" + dstStr;
    }

    public static void openInPlayStore(Context context, String url) throws ActivityNotFoundException {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage("com.android.vending");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
