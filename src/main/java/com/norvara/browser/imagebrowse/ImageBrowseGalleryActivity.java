/*
 * Swipeable full-screen viewer for an image list passed in by the grid screens. Each onResume
 * reads the "image_list" and "position" extras, rebuilds the pager adapter and jumps to the
 * remembered page. The page-change listener keeps currentPosition and the username-and-avatar
 * header in step with swiping. The adapter records the page in focus through setPrimaryItem, and
 * the share and save buttons read it to pick the image URL. Tapping an image finishes the
 * activity.
 */
package com.norvara.browser.imagebrowse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvara.browser.R;
import com.norvara.browser.base.WheatBaseActivity;
import com.norvara.browser.callbacks.DownloadCallback;
import com.norvara.browser.downcenter.view.HackyViewPager;
import com.norvara.browser.utils.ImageLoader;
import com.norvara.browser.utils.ToastUtils;
import com.norvara.browser.video.share.ShareDialog;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageBrowseGalleryActivity extends WheatBaseActivity implements View.OnClickListener {

    private TextView title;
    private ImageView image;
    private HackyViewPager pager;

    private List<ImageInfo> images;
    /**
     * -1 means no page chosen yet: setupPager then takes the intent's position, and after that it
     * keeps the value tracked by PageChangeListener across resumes.
     */
    private int currentPosition = -1;
    private ImagePagerAdapter adapter;
    private PageChangeListener pageChangeListener;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after finish, so closing through the image tap also uses R.anim.q for the exit,
        // with no enter animation.
        overridePendingTransition(0, R.anim.q);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen rebuilds the pager from the current
        // intent.
        setupPager();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only stores the intent; the onResume that follows loads its list through setupPager.
        this.setIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ag);
        bindViews();
    }

    private void bindViews() {
        this.findViewById(R.id.gj).setOnClickListener(this);
        this.findViewById(R.id.ii).setOnClickListener(this);
        pager = (HackyViewPager) findViewById(R.id.eh);
        image = (ImageView) findViewById(R.id.ig);
        title = (TextView) findViewById(R.id.ih);
    }

    private void updateInfo(int position) {
        // Skipped for an empty list; otherwise position must be a valid index into images.
        if (adapter.getCount() != 0) {
            title.setText(images.get(position).getUsername());
            ImageLoader.loadImage(this, images.get(position).getProfPic(), image);
        }
    }

    /**
     * 显示视频分享选择窗口
     */
    private void openVideoDialog() {
        if (adapter.getCount() != 0) {
            try {
                // The URL comes from the page last reported by setPrimaryItem. Before any page is
                // primary, getCurrentInfo() is null, and the resulting exception lands in the
                // catch, which shows R.string.i9.
                ShareDialog shareDialog = new ShareDialog(this, adapter.getImageUrl(adapter.getCurrentInfo().position), 3);
                shareDialog.show();
            } catch (Exception e) {
                ToastUtils.getInstance().show(R.string.i9);
            }
        }
    }

    /**
     * 下载 + 提示
     */
    private void saveCurrentImage() {
        if (adapter.getCount() != 0) {
            try {
                // Passes the application context rather than the activity. Results return through
                // ToastResultCallback, and a failure to start shows the same R.string.cd message
                // as onError.
                ImageLoader.cacheImage(getApplicationContext(), adapter.getImageUrl(adapter.getCurrentInfo().position), new ToastResultCallback(this));
            } catch (Exception e) {
                ToastUtils.getInstance().show(R.string.cd);
            }
        }
    }

    /**
     * 图片下载回调
     */
    class ToastResultCallback implements DownloadCallback<String> {
        final ImageBrowseGalleryActivity activity;

        ToastResultCallback(ImageBrowseGalleryActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResult(String path) {
            // The saved path is not shown; the toast is the fixed R.string.gc message.
            showSavedToast(path);
        }

        public void showSavedToast(String path) {
            ToastUtils.getInstance().show(R.string.gc);
        }

        @Override
        public void onError(String path) {
            ToastUtils.getInstance().show(R.string.cd);
        }
    }

    /**
     * 加载图片列表
     */
    public void setupPager() {
        Intent intent = getIntent();
        if (intent != null) {
            int pos = intent.getIntExtra("position", 0);
            // The intent's position only seeds the first page; later resumes reuse
            // currentPosition.
            if (currentPosition == -1) {
                currentPosition = pos;
            }
            ImageListData data = (ImageListData) intent.getSerializableExtra("image_list");
            images = data.imgs;
        }

        // Each call builds a fresh adapter from the current images, which drops the previous
        // adapter and its recorded primary page.
        adapter = new ImagePagerAdapter(this, this.getApplicationContext(), images);
        pager.setAdapter(adapter);
        // setupPager runs on every resume against the same pager, so the listener is added only
        // once to avoid duplicate callbacks.
        if (pageChangeListener == null) {
            pageChangeListener = new PageChangeListener(this);
            pager.addOnPageChangeListener(pageChangeListener);
        }
        pager.setCurrentItem(currentPosition < 0 ? 0 : currentPosition);

        // Update the info
        updateInfo(pager.getCurrentItem());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gj: {
                openVideoDialog();
                break;
            }
            case R.id.ii: {
                saveCurrentImage();
                break;
            }
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;
        /**
         * Set only by setPrimaryItem, and null until the pager first reports a page in focus.
         */
        private PageInfo currentItem;
        private List<ImageInfo> images;
        private Context context;
        final ImageBrowseGalleryActivity activity;

        ImagePagerAdapter(ImageBrowseGalleryActivity activity, Context context, List<ImageInfo> images) {
            this.activity = activity;
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.images = images;
        }

        private void setCurrentInfo(PageInfo current) {
            this.currentItem = current;
        }

        PageInfo getCurrentInfo() {
            return currentItem;
        }

        String getImageUrl(int position) {
            // Returns null for a null or empty list; otherwise position must be in range.
            return images != null && !images.isEmpty() ? images.get(position).getUrl() : null;
        }

        class PageInfo {
            View view;
            int position;
            final ImagePagerAdapter pager;

            PageInfo(ImagePagerAdapter pager, View view, int position) {
                this.pager = pager;
                this.view = view;
                this.position = position;
            }
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return images != null ? images.size() : 0;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as stale, so a data change destroys and re-creates
            // all pages instead of keeping them.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = inflater.inflate(R.layout.cg, container, false);
            PhotoView imageView = (PhotoView) view.findViewById(R.id.cl);
            imageView.setOnViewTapListener(new TapToFinishListener(this));

            Glide.with(context)
                    .load(images.get(position).getUrl())
                    .fitCenter()
                    .into(imageView);

            container.addView(view, 0);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated page view as its key object, so a page matches
            // only its own view.
            return view.equals(object);
        }

        class TapToFinishListener implements PhotoViewAttacher.OnViewTapListener {
            final ImagePagerAdapter pagerAdapter;

            TapToFinishListener(ImagePagerAdapter pagerAdapter) {
                this.pagerAdapter = pagerAdapter;
            }

            @Override
            public void onViewTap(View view, float x, float y) {
                pagerAdapter.activity.finish();
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // The pager calls this for the page in focus, so currentItem tracks which image share
            // and save act on.
            setCurrentInfo(new PageInfo(this, (View) object, position));
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        final ImageBrowseGalleryActivity activity;

        private PageChangeListener(ImageBrowseGalleryActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Called repeatedly during a drag with the index of the first page being shown, so
            // currentPosition can differ from the selected page until scrolling settles.
            activity.currentPosition = position;
        }

        @Override
        public void onPageSelected(int position) {
            // Refreshes the username and avatar header for the newly selected page.
            activity.updateInfo(position);
        }
    }
}
