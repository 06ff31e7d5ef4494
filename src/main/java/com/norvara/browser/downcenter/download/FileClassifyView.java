/*
 * Shows a vertical grid of file categories, each with a clickable entry and a label giving its
 * file count. The counts come from the shared static map DownloadUtils.categoryCounts, keyed by
 * video, audio, image, doc, zip_file, apk, web_page and other. refreshCounts rewrites all eight
 * labels, updateCategories rewrites only the listed ones, and updateCategory rewrites one after
 * posting to the main thread. Clicking an entry maps its view id to the same key and opens the
 * category detail screen.
 */
package com.norvara.browser.downcenter.download;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvara.browser.R;
import com.norvara.browser.downcenter.FileClassifyDetailActivity;
import com.norvara.browser.manager.TaskRunner;
import com.norvara.browser.utils.DownloadUtils;

import java.util.List;

public class FileClassifyView extends LinearLayout implements View.OnClickListener {

	/**
	 * These are the count labels, one per category; the clickable entries follow below.
	 */
	private TextView videoText;
	private TextView audioText;
	private TextView imageText;
	private TextView docText;
	private TextView zipText;
	private TextView apkText;
	private TextView webPageText;
	private TextView otherText;

	private TextView videoItem;
	private TextView imageItem;
	private TextView audioItem;
	private TextView docItem;
	private TextView zipItem;
	private TextView apkItem;
	private TextView webPageItem;
	private TextView otherItem;

	public FileClassifyView(Context context) {
		this(context, null);
	}

	/**
	 * Both constructors end in initLayout, so the child views exist as soon as construction
	 * returns.
	 */
	public FileClassifyView(Context context, AttributeSet atts) {
		super(context, atts);
		initLayout();
	}

	private void initLayout() {
		setOrientation(LinearLayout.VERTICAL);
		// This fills the parent in both directions. Params given by a parent when it adds this
		// view replace these.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		setLayoutParams(lp);
		// Attaching the inflated layout as children of this LinearLayout lets findViewById below
		// search it directly.
		inflate(getContext(), R.layout.ee, this);
		findViews();
	}

	private void findViews() {

		videoText = (TextView) findViewById(R.id.za);
		audioText = (TextView) findViewById(R.id.ze);
		imageText = (TextView) findViewById(R.id.zc);
		docText = (TextView) findViewById(R.id.zi);
		zipText = (TextView) findViewById(R.id.zg);
		apkText = (TextView) findViewById(R.id.z9);
		webPageText = (TextView) findViewById(R.id.zk);
		otherText = (TextView) findViewById(R.id.zm);
		videoItem = (TextView) findViewById(R.id.z_);
		imageItem = (TextView) findViewById(R.id.zb);
		audioItem = (TextView) findViewById(R.id.zd);
		docItem = (TextView) findViewById(R.id.zh);
		zipItem = (TextView) findViewById(R.id.zf);
		apkItem = (TextView) findViewById(R.id.z8);
		webPageItem = (TextView) findViewById(R.id.zj);
		otherItem = (TextView) findViewById(R.id.zl);

		bindListeners();
	}

	private void bindListeners() {
		videoItem.setOnClickListener(this);
		imageItem.setOnClickListener(this);
		audioItem.setOnClickListener(this);
		docItem.setOnClickListener(this);
		zipItem.setOnClickListener(this);
		apkItem.setOnClickListener(this);
		webPageItem.setOnClickListener(this);
		otherItem.setOnClickListener(this);
	}

	public void refreshCounts() {

		// A null or empty map leaves every label untouched, so the view keeps showing the earlier
		// numbers until the counts are filled.
		if (DownloadUtils.categoryCounts != null && !DownloadUtils.categoryCounts.isEmpty()) {
			videoText.setText(String.valueOf(DownloadUtils.categoryCounts.get("video")));
			audioText.setText(String.valueOf(DownloadUtils.categoryCounts.get("audio")));
			imageText.setText(String.valueOf(DownloadUtils.categoryCounts.get("image")));
			docText.setText(String.valueOf(DownloadUtils.categoryCounts.get("doc")));
			zipText.setText(String.valueOf(DownloadUtils.categoryCounts.get("zip_file")));
			apkText.setText(String.valueOf(DownloadUtils.categoryCounts.get("apk")));
			webPageText
					.setText(String.valueOf(DownloadUtils.categoryCounts.get("web_page")));
			otherText.setText(String.valueOf(DownloadUtils.categoryCounts.get("other")));
		}
	}

	public void updateCategory(final String category) {

		// Posting through the main handler lets background code call this method, since labels may
		// only be changed on the UI thread. The category is matched when the runnable runs, and a
		// key that matches no case changes nothing.
		TaskRunner.getMainHandler().post(new Runnable() {

			@Override
			public void run() {

				switch (category) {
				case "video":
					videoText.setText(String.valueOf(DownloadUtils.categoryCounts
							.get("video")));
					break;
				case "audio":
					audioText.setText(String.valueOf(DownloadUtils.categoryCounts
							.get("audio")));
					break;
				case "image":
					imageText.setText(String.valueOf(DownloadUtils.categoryCounts
							.get("image")));
					break;
				case "doc":
					docText.setText(String.valueOf(DownloadUtils.categoryCounts.get("doc")));
					break;
				case "zip_file":
					zipText.setText(String.valueOf(DownloadUtils.categoryCounts
							.get("zip_file")));
					break;
				case "apk":
					apkText.setText(String.valueOf(DownloadUtils.categoryCounts.get("apk")));
					break;
				case "web_page":
					webPageText.setText(String.valueOf(DownloadUtils.categoryCounts
							.get("web_page")));
					break;
				case "other":
					otherText
							.setText(String.valueOf(DownloadUtils.categoryCounts.get("other")));
					break;

				default:
					break;
				}
			}
		});

	}

	/**
	 * This runs on the caller's thread, so call it from the UI thread. Only keys in the list are
	 * refreshed: ["apk", "doc"] updates apkText and docText and leaves the other six. It does
	 * nothing when the map is null or empty.
	 */
	public void updateCategories(List<String> categories) {

		if (DownloadUtils.categoryCounts != null && !DownloadUtils.categoryCounts.isEmpty()) {

			if (categories.contains("video")) {
				videoText
						.setText(String.valueOf(DownloadUtils.categoryCounts.get("video")));
			}

			if (categories.contains("audio")) {
				audioText
						.setText(String.valueOf(DownloadUtils.categoryCounts.get("audio")));
			}

			if (categories.contains("image")) {
				imageText
						.setText(String.valueOf(DownloadUtils.categoryCounts.get("image")));
			}

			if (categories.contains("doc")) {
				docText.setText(String.valueOf(DownloadUtils.categoryCounts.get("doc")));
			}

			if (categories.contains("zip_file")) {
				zipText.setText(String
						.valueOf(DownloadUtils.categoryCounts.get("zip_file")));
			}

			if (categories.contains("apk")) {
				apkText.setText(String.valueOf(DownloadUtils.categoryCounts.get("apk")));
			}

			if (categories.contains("web_page")) {
				webPageText.setText(String.valueOf(DownloadUtils.categoryCounts
						.get("web_page")));
			}

			if (categories.contains("other")) {
				otherText.setText(String.valueOf(DownloadUtils.categoryCounts.get("other")));
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the eight entries register this listener, so each click here maps to one of the
		// eight keys.
		String category = null;
		switch (v.getId()) {
		case R.id.z_:
			category = "video";
			break;
		case R.id.zb:
			category = "image";
			break;
		case R.id.zd:
			category = "audio";
			break;
		case R.id.zh:
			category = "doc";
			break;
		case R.id.zf:
			category = "zip_file";
			break;
		case R.id.z8:
			category = "apk";
			break;
		case R.id.zj:
			category = "web_page";
			break;
		case R.id.zl:
			category = "other";
			break;
		default:
			break;
		}

		// The context must be an Activity for the cast that follows, which sets the opening
		// animation after the detail screen starts.
		FileClassifyDetailActivity.start(getContext(), category);
		((Activity) getContext()).overridePendingTransition(R.anim.a8, R.anim.a_);
	}
}
