package com.norvara.browser.bean;

/** A video of the media store; its date is in milliseconds. */
public class VideoInfo extends BaseFileClass {
}
