package com.norvara.browser.bean;

/** A file of no listed category; its date is in seconds, as the store keeps it. */
public class UnknownInfo extends BaseFileClass {
}
