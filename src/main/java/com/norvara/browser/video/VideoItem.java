/*
 * Serializable title and URL of one video; VideoPlayerManager matches videos by url.
 */
package com.norvara.browser.video;

import java.io.Serializable;

public class VideoItem implements Serializable{
	private static final long serialVersionUID = 127042028305743523L;

	public String title;

    public String url;

}
