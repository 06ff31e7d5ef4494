/*
 * Stand-in for the Facebook Audience Network SDK's Ad (ad SDK: not served, not rebuilt). The
 * ad that listener callbacks name.
 */
package com.facebook.ads;

/** An ad, as handed to AdListener callbacks. */
public interface Ad {
}
