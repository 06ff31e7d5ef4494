/*
 * Maps carrier codes to language and locale strings, and names the current network type.
 * resolveLocale picks a region from the mcc and derives a language for that region. Only when mcc
 * is empty does it fall back to the region and language passed in, and buildLocaleTag then joins
 * the two as language_region. getLanguageByMcc is a separate lookup that covers more codes than
 * resolveLocale does.
 */
package com.norvara.browser.kklibrary.utils;

import android.content.Context;

import com.norvara.browser.util.NetworkUtils;

public class LocaleHelper {

    public static String getNetworkType(Context context) {
        String strNetworkType = "";
        // Codes outside 1 to 4 fall to the default branch and yield a fixed failure text instead
        // of a type name.
        int networkType = NetworkUtils.getNetworkType(context);
        // 1 = WIFI, 2 = 2G, 3 = 3G, 4 = 4G
        switch (networkType) {
            case 1:
                strNetworkType = "WIFI";
                break;
            case 2:
                strNetworkType = "2G";
                break;
            case 3:
                strNetworkType = "3G";
                break;
            case 4:
                strNetworkType = "4G";
                break;
            default:
                strNetworkType = "获取类型失败";
                break;
        }

        return strNetworkType;
    }

    // 根据mcc获取语言
    public static String getLanguageByMcc(String mcc) {

        // Switching on a String throws NullPointerException for a null mcc. Any unlisted code,
        // including "", returns "en".
        switch (mcc) {

            case "250":
                return "ru";
            case "424":
            case "430":
            case "431":
                return "ar";
            case "404":
            case "405":
            case "406":
                return "hi";
            case "460":
            case "461":
                return "zh";
            case "510":
                return "in";
            case "724":
                return "pt";
            case "730":
                return "es";
            case "310":
            case "312":
            case "313":
            case "314":
            case "315":
            case "316":
            case "330":
            case "311":
            case "332":
            case "535":
            case "534":
            case "544":
                return "en";
            default:
                return "en";
        }
    }

    /**
     * A null part becomes "default", so (null, "IN") gives "default_IN".
     */
    private static String buildLocaleTag(String language, String region) {
        String languageTag;
        String regionTag;

        if (language == null) {
            languageTag = "default";
        } else {
            languageTag = language;
        }

        if (region == null) {
            regionTag = "default";
        } else {
            regionTag = region;
        }

        return languageTag + "_" + regionTag;
    }

    public static String resolveLocale(String mcc, String region, String lan) {
        String regionTag = "default";
        String languageTag = "default";

        String vouncherRegion = "";

        // Only eight codes set a region here, and everything else, including "", lands on
        // "default".
        switch (mcc) {
            case "404":
            case "405":
            case "406":
                vouncherRegion = "IN";
                break;

            case "460":
            case "461":
                vouncherRegion = "CN";
                break;

            case "730":
                vouncherRegion = "CL";
                break;

            case "724":
                vouncherRegion = "BR";
                break;

            default:
                vouncherRegion = "default";
                break;
        }

        // Each known region fixes the language regardless of lan: mcc "404" gives en_IN, "730"
        // gives es_CL, and the default case gives en_default.
        switch (vouncherRegion) {
            case "IN":
                regionTag = vouncherRegion;
                languageTag = "en";
                break;

            case "CL":
                regionTag = vouncherRegion;
                languageTag = "es";
                break;

            case "BR":
                regionTag = vouncherRegion;
                languageTag = "pt";
                break;

            case "CN":
                languageTag = "zh";
                regionTag = "CN";
                break;

            default:
                languageTag = "en";
                regionTag = "default";
                break;
        }


        // Only an empty mcc consults region and lan, which must then be non-null. A region matches
        // only with its paired language, so ("", "BR", "pt") yields pt_BR, but ("", "BR", "en")
        // yields en_default.
        if (mcc.equals("")) {

            //主要有以下4个地区
            if (region.equals("IN") && lan.equals("en")) {
                languageTag = "en";
                regionTag = "IN";
            } else if (region.equals("CL") && lan.equals("es")) {
                languageTag = "es";
                regionTag = "CL";
            } else if (region.equals("BR") && lan.equals("pt")) {
                languageTag = "pt";
                regionTag = "BR";
            } else if (region.equals("CN") && lan.equals("zh")) {
                languageTag = "zh";
                regionTag = "CN";
            } else {
                languageTag = "en";
                regionTag = "default";
            }
        }


        // Both tags are always set by this point, so the "default" substitution in buildLocaleTag
        // does not apply here.
        String locale = buildLocaleTag(languageTag, regionTag);

        return locale;
    }
}
