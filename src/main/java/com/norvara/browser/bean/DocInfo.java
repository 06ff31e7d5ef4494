package com.norvara.browser.bean;

/** A document of the media store; its date is in seconds, as the store keeps it. */
public class DocInfo extends BaseFileClass {
}
