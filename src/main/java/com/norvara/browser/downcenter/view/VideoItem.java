/*
 * Builds one video row with a thumbnail, name, size and date, plus a checkbox shown only in edit
 * mode. bindData tags the icon with the video path, sets a placeholder, then asks ImageLoader to
 * fill it by video id, passing on the list's reloadIcon flag as needified. Checkbox toggles write
 * into the bound VideoInfo and reload FileClassifyDetailActivity when that activity hosts the row.
 * Two getters expose the bound data and the icon view.
 */
package com.norvara.browser.downcenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvara.browser.R;
import com.norvara.browser.bean.VideoInfo;
import com.norvara.browser.common.ui.CommonCheckBox1;
import com.norvara.browser.common.ui.CheckableItem;
import com.norvara.browser.downcenter.FileClassifyDetailActivity;
import com.norvara.browser.utils.FileSizeFormatter;
import com.norvara.browser.utils.DateFormatter;
import com.norvara.browser.utils.DensityUtils;
import com.norvara.browser.utils.image.ImageLoader;

public class VideoItem extends RelativeLayout {

	private CommonCheckBox1 checkBox;

	private ImageView icon;
	private TextView nameView;
	private TextView sizeView;
	private TextView dateView;

	private VideoInfo videoInfo;

	public VideoItem(Context context) {
		this(context, null);
	}

	public VideoItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.f0, this);
		setPadding(0, 
				DensityUtils.dpToPx(getContext(), 8.0F), 0,
				DensityUtils.dpToPx(getContext(), 8.0F));
		checkBox = (CommonCheckBox1) findViewById(R.id.a37);
		icon = (ImageView) findViewById(R.id.a38);
		nameView = (TextView) findViewById(R.id.a39);
		sizeView = (TextView) findViewById(R.id.a3_);
		dateView = (TextView) findViewById(R.id.a3a);

		setListeners();
	}

	private void setListeners() {
		checkBox.setOnCheckedChangedListener(new VideoCheckListener(this));
	}

	public void bindData(VideoInfo videoInfo, boolean needified) {
		this.videoInfo = videoInfo;
		// The tag is set before the load starts, so it always names the most recently bound video.
		icon.setTag(videoInfo.getPath());
        // The placeholder goes in first so the row does not keep showing a previous video's
        // thumbnail while the new one loads.
        icon.setImageResource(R.drawable.ir);
        ImageLoader.getInstance().displayImageById(
                videoInfo.getId(),
                videoInfo.getPath(), icon, R.drawable.ir, needified);
		nameView.setText(videoInfo.getName());
		sizeView.setText(FileSizeFormatter.format(videoInfo.getSize()));
		// Unlike the document and other-file rows, the date is passed unscaled.
		dateView.setText(DateFormatter.formatTime(videoInfo.getDate()));

		if (videoInfo.isEditing()) {
			checkBox.setVisibility(VISIBLE);
			if(this.videoInfo.isChecked) {
				checkBox.setChecked(true);
			}  else {
				checkBox.setChecked(false);
			}
		} else {
			checkBox.setVisibility(GONE);
		}
	}
	
	public VideoInfo getVideoInfo() {
		return videoInfo;
	}
	
	/**
	 * Returns the same ImageView that bindData tags and loads into.
	 */
	public ImageView getVideo_icon() {
		return icon;
	}

	class VideoCheckListener implements CheckableItem.OnCheckChangeListener {

		final VideoItem owner;

		VideoCheckListener(VideoItem owner) {
			this.owner = owner;
		}

		@Override
		public void onCheckChanged(View v, boolean checked) {
			owner.videoInfo.isChecked = checked;
			if (owner.getContext() instanceof FileClassifyDetailActivity){
				((FileClassifyDetailActivity)owner.getContext()).reloadList();
			}
		}
	}



}
