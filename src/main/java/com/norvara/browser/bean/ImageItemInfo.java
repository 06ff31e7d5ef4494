package com.norvara.browser.bean;

/** One image of a media-store folder (bucket). */
public class ImageItemInfo extends BaseFileClass {
}
