/*
 * One home-grid tile showing a site's icon and name, plus an unread badge for addresses containing
 * facebook.com. bind fills the views from a HomeSite. setContainers and setEditLogoDelegate must
 * be called before any click, since the handlers read the scroll view, the logo view and the
 * delegate. Tapping the add tile or long-pressing any tile reports positions to the delegate's
 * onScrollChanged with add true or false. Other taps open the more page or the site's own address.
 */
package com.norvara.browser.homecenter.customlogo;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvara.browser.KKApp;
import com.norvara.browser.R;
import com.norvara.browser.callbacks.ScrollCallback;
import com.norvara.browser.kklibrary.bean.db.HomeSite;
import com.norvara.browser.kklibrary.utils.ImageLoader;
import com.norvara.browser.manager.AppContext;
import com.norvara.browser.manager.SettingsManager;
import com.norvara.browser.params.UrlBuilder;
import com.norvara.browser.utils.UrlUtils;
import com.norvara.browser.view.ObservableScrollView;

public class LogoItem extends RelativeLayout implements View.OnClickListener,
		View.OnLongClickListener {
	private HomeSite site;
	private ScrollCallback editDelegate;
	private ImageView iconView;
	private TextView nameView,badgeView;
	private ObservableScrollView scrollView;
	private HomeLogoView logoView;

	public LogoItem(Context context) {
		this(context, null);
	}

	public LogoItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		inflate(getContext(), R.layout.co, this);
		iconView = (ImageView) findViewById(R.id.tm);
		nameView = (TextView) findViewById(R.id.tn);
		badgeView=(TextView)findViewById(R.id.ts);
		setOnClickListener(this);
		setOnLongClickListener(this);
	}

	/**
	 * A null site leaves every view as an earlier bind left it.
	 */
	public void bind(HomeSite site) {
		this.site = site;
		if (this.site != null) {
			if(TextUtils.isEmpty(site.getSiteAddr()) || !site.getSiteAddr().contains("facebook.com")){
				badgeView.setVisibility(View.GONE);
			}else{
				int num=SettingsManager.getInstance().getFacebookNotifyCount();
				// Badge rule: zero or negative hides it, 1 to 9 shows the number, above 9 shows
				// "9+", e.g. 12 becomes "9+".
				if(num==0||num<0){
					badgeView.setVisibility(View.GONE);
				}else{
					if(num>9){
						badgeView.setText("9+");
					}else{
						badgeView.setText(String.valueOf(num));	
					}
					badgeView.setVisibility(View.VISIBLE);
				}
			}
			String name = this.site.getSiteName();
			// An empty name keeps whatever text the view already holds, possibly from a previously
			// bound site.
			if (!TextUtils.isEmpty(name)) {
				nameView.setText(name);
			}
			String path = this.site.getSitePic();
			String localPath = String.format("%s/%s", KKApp.getInstance()
					.getFilesDir().toString(), "icon");
			if (TextUtils.isEmpty(path)){
				ImageLoader.loadImage(getContext(),R.drawable.gg,iconView,
						R.drawable.gg,R.drawable.kf);
			}else{
				// Empty paths and paths inside the app's files/icon directory both get the same
				// bundled drawable instead of a load from the path.
				if(path.contains(localPath)){
					ImageLoader.loadImage(getContext(),R.drawable.gg,iconView,
							R.drawable.gg,R.drawable.kf);
				}else{
					ImageLoader.loadImageWithPlaceholder(getContext(),path,iconView,R.drawable.kf,R.drawable.gg);
				}
			}
		}
	}

	public void setContainers(ObservableScrollView scrollView,
			HomeLogoView logoView) {
		this.scrollView = scrollView;
		this.logoView = logoView;
	}

	/**
	 * Requires a bound site. The add tile passes the logo view's screen y minus the scroll view's,
	 * i.e. its position inside the scroll view, with add=true so the editor opens the add screen.
	 */
	@Override
	public void onClick(View v) {
		if (TextUtils.equals("SiteIdAdd", site.getSiteId())) {
			int[] location = new int[2];
			logoView.getLocationOnScreen(location);
			int top = location[1];
			scrollView.getLocationOnScreen(location);
			editDelegate.onScrollChanged(top - location[1], location[1],
					scrollView, true);
		} else if (TextUtils.equals("SiteIdMore", site.getSiteId())) {
			AppContext.getInstance().openUrl(
					UrlBuilder.buildPrimaryParams(),
					12);
		} else if (UrlUtils.isWebUrl(site.getSiteAddr())) {
			AppContext.getInstance().openUrl(site.getSiteAddr(), 11);
		}
		// Checked after any open, clearing the badge and the stored count so later binds also hide
		// it.
		if(!TextUtils.isEmpty(site.getSiteAddr())&&site.getSiteAddr().contains("facebook.com")){
			badgeView.setVisibility(View.GONE);
			SettingsManager.getInstance().setFacebookNotifyCount(0);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		int[] location = new int[2];
		logoView.getLocationOnScreen(location);
		int top = location[1];
		scrollView.getLocationOnScreen(location);
		editDelegate.onScrollChanged(top, location[1], scrollView, false);
		logoView.setIsLogoLongClick(true);
		return true;
	}

	public void setEditLogoDelegate(ScrollCallback editDelegate) {
		this.editDelegate = editDelegate;
	}

}
