package com.norvara.browser.interfaces;

/**
 * Ways to share the current page.
 */
public interface ShareHandler {

    void shareToFacebook();

    void shareToTwitter();

    void shareToWhatsApp();

    void shareBySms();

    void shareByEmail();

    void copyShareText();

    void shareImage();
}
