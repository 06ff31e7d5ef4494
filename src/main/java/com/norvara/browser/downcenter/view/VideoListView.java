/*
 * Lists videos: cursor rows become VideoInfo objects through CursorUtil.getVideos and each is
 * drawn by a VideoItem. It overrides no openItem, so a tap behaves as AbstractFileListView
 * defines.
 */
package com.norvara.browser.downcenter.view;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.norvara.browser.bean.VideoInfo;
import com.norvara.browser.utils.CursorUtil;

import java.util.List;

public class VideoListView extends AbstractFileListView<VideoInfo> {

	public VideoListView(Context context) {
	    this(context, null);
	}

	public VideoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View createItemView(Context context, VideoInfo sampleData,
			ViewGroup parent, int position) {
		return new VideoItem(context);
	}

	@Override
	public String getFileType() {
		return "video";
	}
	
	@Override
	protected List<VideoInfo> parseCursor(Cursor cursor) {
	    return CursorUtil.getVideos(cursor, excludeRecycleBinItems);
	}

	@Override
	protected void bindItemView(View convertView, int position, VideoInfo data,
			boolean reloadIcon) {
	    VideoItem videoItem = (VideoItem) convertView;
		// reloadIcon from the base list is forwarded so VideoItem can hand it to the thumbnail
		// loader.
		videoItem.bindData(data, reloadIcon);
	}

}
