/*
 * Full-screen editor for the home-site grid, driven through ScrollCallback. With add=false,
 * onScrollChanged inflates the layout the first time and reloads the sites on later calls. It then
 * sets the grid's top margin to line up with where the logos sat, and stores the caller's scroll
 * view. onScrollEnd then slides the grid up to its resting margin and hides that scroll view, so
 * onScrollChanged must come first. With add=true it only launches AddMoreSiteActivity. Saving
 * renumbers a copy of the list by position, writes it through SiteListManager off the calling
 * thread, then posts a task that hides this view and shows the scroll view at its top.
 */
package com.norvara.browser.homecenter.customlogo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvara.browser.R;
import com.norvara.browser.callbacks.ScrollCallback;
import com.norvara.browser.common.ui.CommonTitleBar;
import com.norvara.browser.common.ui.DragGridView;
import com.norvara.browser.config.AppConstants;
import com.norvara.browser.homecenter.sitelist.AddMoreSiteActivity;
import com.norvara.browser.homecenter.sitelist.SiteListManager;
import com.norvara.browser.kklibrary.bean.db.HomeSite;
import com.norvara.browser.manager.TaskRunner;
import com.norvara.browser.utils.DensityUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/*
 * 首页编辑logo
 */
public class EditLogoView extends RelativeLayout implements View.OnClickListener,
		ScrollCallback {
	private DragGridView gridView;
	private HomeSiteGridAdapter adapter;

	/**
	 * Backs the adapter by reference: loadSites refills it in place rather than replacing it, and
	 * SaveOrderTask copies it before running.
	 */
	private List<HomeSite> sites = new ArrayList<HomeSite>();
	private TextView emptyView;
	/**
	 * Grid top margin set in onScrollChanged and reused by onScrollEnd as the slide offset.
	 */
	private int logoTop;
	private ScrollView scrollView;
	/**
	 * itemHeight is 68dp and becomes the grid's bottom padding in resetLayout.
	 */
	private final int itemHeight, expandedHeight;
	/**
	 * True when the pre-API-20 branch pushed logoTop down; animateSlide then adds the 48dp bar
	 * plus status bar height to the slide distance.
	 */
	private boolean shifted = false;
	/**
	 * Guards initViews so the layout is inflated and listeners attached only once.
	 */
	private boolean loaded = false;

	public EditLogoView(Context context) {
		this(context, null);
	}

	public EditLogoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemHeight = DensityUtils.dpToPx(context, 68);
		expandedHeight = DensityUtils.dpToPx(context, 98);
	}

	/**
	 * Distance is the 18dp resting margin minus offset; e.g. at 3x density, logoTop 200px gives 54
	 * - 200 = -146px, an upward slide. A TranslateAnimation only moves the drawing, so
	 * onAnimationEnd clears it and sets the real margins, or the grid would snap back.
	 */
	private void animateSlide(float offset) {
		int top = DensityUtils.dpToPx(getContext(), 18), left = DensityUtils.dpToPx(
				getContext(), 15);
		int right = DensityUtils.dpToPx(getContext(), 15);
		float toYLoc = 0f;
		if (shifted) {
			toYLoc = (DensityUtils.dpToPx(getContext(), 48)
					+ AppConstants.statusBarHeight + (top - offset));
		} else {
			toYLoc = top - offset;
		}
		Animation animation = new TranslateAnimation(0, 0, 0, toYLoc);
		animation.setDuration(300);
		animation.setStartOffset(0);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				gridView.clearAnimation();

				RelativeLayout.LayoutParams params = (LayoutParams) gridView
						.getLayoutParams();
				params.setMargins(left, top, right, 0);
				gridView.setLayoutParams(params);
			}
		});
		gridView.startAnimation(animation);
		// The caller's scroll view stays hidden until ScrollResetTask or showViews makes it
		// visible again.
		scrollView.setVisibility(View.INVISIBLE);
	}

	/**
	 * The adapter must wrap sites before loadSites runs, because loadSites notifies it; the root
	 * view, the save text and the save view all route clicks to onClick.
	 */
	private void initViews() {
		LayoutInflater mInflater = LayoutInflater.from(getContext());
		mInflater.inflate(R.layout.ec, this);
		setBackgroundColor(getResources().getColor(R.color.du));
		TextView saveTv = (TextView) findViewById(R.id.z7);

		gridView = (DragGridView) findViewById(R.id.z4);
		CommonTitleBar mTitleBar = (CommonTitleBar) findViewById(R.id.e2);
		mTitleBar.setBackVisible(false);
		mTitleBar.refreshTitle();
		emptyView = (TextView) findViewById(R.id.z6);
		View saveView = findViewById(R.id.z5);
		saveTv.setOnClickListener(this);
		saveView.setOnClickListener(this);
		setOnClickListener(this);
		adapter = new HomeSiteGridAdapter(getContext(), sites, gridView);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setAdapter(adapter);

		loadSites();
		resetLayout();
		loaded = true;
	}

	private void resetLayout() {
		emptyView.setVisibility(View.GONE);
		// Leaves one item height, 68dp, of empty space below the grid's last row.
		gridView.setPadding(0, 0, 0, itemHeight);
	}

	/**
	 * The database result is copied before the list is cleared, so a failing query leaves the
	 * current list and adapter untouched; the error is only printed.
	 */
	private void loadSites() {
		try {
			List<HomeSite> result = new ArrayList<HomeSite>(SiteListManager.getInstance().loadSitesFromDb());
			sites.clear();
			sites.addAll(result);
			adapter.notifyDataSetChanged();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void saveOrder() {
		TaskRunner.execute(new SaveOrderTask(this));
	}

	/**
	 * Copies the list when constructed, so reordering done after saving starts does not change
	 * which sites are written or their order.
	 */
	class SaveOrderTask implements Runnable {
		final EditLogoView owner;
		final List<HomeSite> sites;

		SaveOrderTask(EditLogoView owner) {
			this.owner = owner;
			this.sites = new ArrayList<HomeSite>(owner.sites);
		}

		@Override
		public void run() {
			SiteListManager dbManager = SiteListManager.getInstance();
			for (int i = 0; i < sites.size(); i++) {
				HomeSite site = sites.get(i);
				// Order becomes the list position, e.g. the third tile gets 2; this changes the
				// same HomeSite objects the adapter shows.
				site.setOrder(i);
			}
			try {
				dbManager.replaceSites(sites);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			// Posted even when the write failed, so the editor always closes after a save.
			TaskRunner.post(new ScrollResetTask(this));
		}

		/**
		 * Reaches the editor and its stored scroll view through the outer task's owner.
		 */
		class ScrollResetTask implements Runnable {
			final SaveOrderTask task;

			ScrollResetTask(SaveOrderTask task) {
				this.task = task;
			}

			@Override
			public void run() {
				task.owner.setVisibility(View.GONE);
				task.owner.scrollView.setVisibility(View.VISIBLE);
				task.owner.scrollView.scrollTo(0, 0);
			}

		}
	}

	/**
	 * On long-click LogoItem passes the logo area's absolute screen y as top, but for the add tile
	 * its y relative to the scroll view; the same offset is subtracted in both cases. The add path
	 * returns before scrollView is stored.
	 */
	@Override
	public void onScrollChanged(int top, int topExact, ScrollView scrollView,
			boolean add) {
		if (add) {
			Intent intent = new Intent(getContext(), AddMoreSiteActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
			return;
		} else {
			if (loaded) {
				loadSites();
				resetLayout();
			} else {
				initViews();
			}
		}
		// Offset is the 48dp bar plus status bar; e.g. at 3x density with a 75px status bar, top
		// 400px gives 400 - 219 = 181px.
		int offset = DensityUtils.dpToPx(getContext(), 48) + AppConstants.statusBarHeight;
		logoTop = top - offset;
		// before API 20, a grid that would start too far above is moved down and marked as shifted
		if (Build.VERSION.SDK_INT < 20) {
			// logoTop < -offset holds exactly when top is negative.
			if (logoTop < -offset) {
				logoTop += offset;
				shifted = true;
			} else {
				shifted = false;
			}
		} else {
			shifted = false;
		}

		setVisibility(View.VISIBLE);

		LayoutParams params = (LayoutParams) gridView.getLayoutParams();
		params.setMargins(DensityUtils.dpToPx(getContext(), 15), logoTop,
				DensityUtils.dpToPx(getContext(), 15), 0);
		this.scrollView = scrollView;
		gridView.setLayoutParams(params);
	}

	/**
	 * Initialises the views if onScrollChanged has not, but animateSlide also uses scrollView,
	 * which only onScrollChanged sets.
	 */
	@Override
	public void onScrollEnd() {
		if (!loaded) {
			initViews();
		}
		animateSlide(logoTop);
	}

	public void save() {
		saveOrder();
	}

	/**
	 * The null checks let this run before initViews or onScrollChanged have assigned the views.
	 */
	public void showViews() {
		if (gridView != null) {
			gridView.setVisibility(View.VISIBLE);
		}
		if (scrollView != null) {
			scrollView.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		// Every handled id ends in saveOrder, R.id.hy through save(); other ids, including this
		// view's own clicks, do nothing.
		switch (v.getId()) {
		case R.id.z7:
		case R.id.z5:
			saveOrder();
			break;
		case R.id.hy:
			save();
			break;
		}

	}
}
