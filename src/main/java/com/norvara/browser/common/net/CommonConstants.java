/*
 * Holds the app's endpoint URLs as public, non-final static strings, plus a helper that
 * percent-encodes values before they are appended to those URLs. Several endpoints are built by
 * joining baseUrl with a path while the class initializes.
 */
package com.norvara.browser.common.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CommonConstants {

	public static String updateUrl = "http://api.example/update/updateOther.php?mp=android&type=gotoupdate";

	public static String googleSearchUrl = "http://www.search.example/googleSearch.htm?";

	public static String whatsappGroupUrl = "https://chat.whatsapp.com/INVITE_CODE";

	public static String facebookUrl = "https://www.facebook.com/examplepage";

	public static String baseUrl = "http://api.example/";

	/**
	 * Joined once when the class initializes, so assigning a new baseUrl later leaves this and the
	 * other baseUrl-derived fields pointing at the old prefix.
	 */
	public static String primaryUrl = baseUrl + "params/primary.php?";

	public static String backupUrl = baseUrl + "params/backup.php?";

	public static String androidUrl = baseUrl + "params/android.php?";

	public static String helpUrl = baseUrl + "title/help.php?";

	public static String userGuideUrl = baseUrl + "about/user.html";

	public static String userAgreementUrl = baseUrl + "about/useragreement.html";

	public static String privacyPolicyUrl = baseUrl + "about/privacypolicy.html";

	public static String newsCardUrl = baseUrl + "newscard/kk-loadonline.json?";

	public static String crashUploadUrl = "http://api2.example/DumpCrashUpload.php?mp=android";

	public static String tokenInitUrl = "http://api2.example/auth/init_token.php";

	public static String adIconUrl = "http://api2.example/ad/icon.php?p=v";

	public static String adUrl = "http://api2.example/ad/url.php?p=v";
	public static String kikiUrl = "http://api2.example/kiki/";

	public static String urlLogUrl = "http://api2.example/vcd/urlLog.php";

	public static String suggestionLogUrl = "http://l.zowdow.com/v1/log";

	// Returns "" for null; returns the input unchanged if encoding fails.
	public static String encode(String s) {
		String encodeUrl = s;
		if (s == null) {
			encodeUrl = "";
		} else {
			try {
				// URLEncoder applies form encoding, so spaces become "+" and reserved characters
				// become percent escapes, e.g. "a b&c" turns into "a+b%26c".
				encodeUrl = URLEncoder.encode(s, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return encodeUrl;
	}

}
