/*
 * Public holder pairing one label string with an array of tag strings.
 */
package com.norvara.browser.model;

public class LabelInfo {
    public String label;
    public String[] tags;
}
