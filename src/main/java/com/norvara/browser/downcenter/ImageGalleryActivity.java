/*
 * Full-screen pager that shows a list of image files, one per page. It has a page counter, top and
 * bottom bars that a tap on an image shows or hides, and buttons to close, share, set as wallpaper
 * or delete the current image. Callers launch it through start, which packs the start index and
 * the paths into the intent, and each onResume rebuilds the adapter from those extras. The adapter
 * records the page shown in setPrimaryItem. Share, wallpaper and delete all read that record to
 * find which path to act on, so they depend on a page having been made primary.
 */
package com.norvara.browser.downcenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.norvara.browser.R;
import com.norvara.browser.base.WheatBaseActivity;
import com.norvara.browser.common.ui.CommonDialog;
import com.norvara.browser.downcenter.view.HackyViewPager;
import com.norvara.browser.downcenter_structure.util.FileOperations;
import com.norvara.browser.utils.DownloadUtils;
import com.norvara.browser.kklibrary.utils.SystemInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageGalleryActivity extends WheatBaseActivity implements View.OnClickListener{

    private static final String TAG = ImageGalleryActivity.class.getSimpleName();

    /**
     * Created anew in updateScreenMetrics on every resume from the intent extras; the page counter
     * and every button action read it.
     */
    private ImagePagerAdapter adapter;
    private HackyViewPager viewPager;
    private TextView pageCounter;
    /**
     * Each tap on any page flips both bars.
     */
    private View topBar, bottomBar;

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Shows the newly selected page's number, so the counter follows swipes.
         */
        @Override
        public void onPageSelected(int position) {
            updatePageCounter(position);
        }

    }

    /**
     * Shows a one-based position over the total: page 0 of 5 gives "1/5". An empty adapter shows
     * "0/0" whatever page is passed.
     */
    private void updatePageCounter(int page) {
        if (adapter.getCount() == 0) {
            pageCounter.setText("0/0");
            return;
        }
        String str = (page + 1) + "/" + adapter.getCount();
        pageCounter.setText(str);
    }

    /**
     * Backs the pager with the list of file paths from the intent. Each page inflates a fresh
     * layout, and destroyItem only detaches it, so no page view is reused.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private Context context;
        private LayoutInflater inflater;
        /**
         * The same list object that was passed in, changed in place by removeItem. It may be null,
         * which getCount treats as empty.
         */
        private List<String> imagePaths;

        ImagePagerAdapter(Context context, List<String> imagePaths) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.imagePaths = imagePaths;
        }

        /**
         * Snapshot of the page that is primary: its root view and its index at the time it was
         * recorded.
         */
        private class PageItem {

            View view;
            int position;

            PageItem(View view, int position) {
                this.view = view;
                this.position = position;
            }
        }

        /**
         * Null until setPrimaryItem first runs, that is until the pager has made some page
         * primary.
         */
        private PageItem currentInfo;

        private void setCurrentInfo(PageItem currentInfo) {
            this.currentInfo = currentInfo;
        }

        PageItem getCurrentInfo() {
            return currentInfo;
        }

        /**
         * Returns null only when the list is null or empty. For any other list the index must be
         * in range, or List.get throws.
         */
        String getPath(int position) {
            return (this.imagePaths != null && !this.imagePaths.isEmpty()) ? imagePaths.get(position) : null;
        }

        /**
         * Drops the path at that index, which shifts every later path down by one, then tells the
         * pager the data changed.
         */
        void removeItem(int position) {
            if (imagePaths != null) {
                imagePaths.remove(position);
            }
            notifyDataSetChanged();
        }

        /**
         * Detaches the page root that instantiateItem returned as the page key.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return (imagePaths != null) ? imagePaths.size() : 0;
        }

        @Override
        public int getItemPosition(Object object) {
            // forces pages to be rebuilt after an item is removed
            return PagerAdapter.POSITION_NONE;
        }

        /**
         * Inflates a page, wires the tap listener and starts loading the file at this index into
         * the PhotoView. The layout root is both added to the container and returned as the key,
         * which is why isViewFromObject compares the view with the key directly.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View imageLayout = inflater.inflate(R.layout.cg, container, false);

            PhotoView photoView = (PhotoView) imageLayout.findViewById(R.id.cl);
            photoView.setOnViewTapListener(new TapListener());

            File file = new File(imagePaths.get(position));

            Glide.with(context)
                    .load(file)
                    .signature(new StringSignature(String.valueOf(file.lastModified())))
                    .fitCenter()
                    .into(photoView);

            container.addView(imageLayout, 0);

            return imageLayout;
        }

        /**
         * Attached to every page's PhotoView. Each bar is flipped from its own current state, not
         * set to a shared value.
         */
        class TapListener implements PhotoViewAttacher.OnViewTapListener {

            @Override
            public void onViewTap(View view, float v, float v1) {
                topBar.setVisibility(topBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                bottomBar.setVisibility(bottomBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        /**
         * The pager calls this with the page it treats as current. Recording it here is what lets
         * share, wallpaper and delete find the shown path. A new PageItem is made on every call.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            setCurrentInfo(new PageItem((View) object, position));
        }

    }

    /**
     * Entry point for callers. position is the index to open at and imagePaths the files to page
     * through; updateScreenMetrics reads both keys back.
     */
    public static void start(Context context, int position, ArrayList<String> imagePaths) {
        Intent intent = new Intent(context, ImageGalleryActivity.class);
        intent.putExtra("position", position);
        intent.putStringArrayListExtra("imagePaths", imagePaths);
        context.startActivity(intent);
    }

    /**
     * Must run before updateScreenMetrics, which uses viewPager; onCreate calls it, and onResume
     * only follows onCreate. The four ids registered here are the ones onClick dispatches on.
     */
    private void initViews() {
        pageCounter = (TextView) findViewById(R.id.it);
        topBar = findViewById(R.id.ir);
        bottomBar = findViewById(R.id.iu);
        findViewById(R.id.is).setOnClickListener(this);
        findViewById(R.id.iw).setOnClickListener(this);
        findViewById(R.id.iv).setOnClickListener(this);
        findViewById(R.id.ix).setOnClickListener(this);
        viewPager = (HackyViewPager) findViewById(R.id.i_);
    }

    /**
     * Asks for confirmation before deleting, with an empty title. Only the OK button reaches
     * deleteCurrent, and it dismisses the dialog first.
     */
    private void showDeleteDialog() {
        final CommonDialog dialog = new CommonDialog(this, "", getString(R.string.e8));
        dialog.setCancelButton(getString(R.string.b0), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setOkButton(getString(R.string.bs), new View.OnClickListener() {

            final ImageGalleryActivity activity = ImageGalleryActivity.this;

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activity.deleteCurrent();
            }
        });
        dialog.show();
    }

    /**
     * Does nothing when no images remain. Otherwise it hands the current page's path to
     * SetWallpaperActivity under the "image_path" key.
     */
    private void setWallpaper() {
        if (adapter.getCount() != 0) {
            String path = adapter.getPath(adapter.getCurrentInfo().position);
            Intent intent = new Intent(this, SetWallpaperActivity.class);
            intent.putExtra("image_path", path);
            startActivity(intent);
            overridePendingTransition(R.anim.a8, R.anim.a_);
        }
    }

    /**
     * Sends the current file as an ACTION_SEND stream with a generic image type, through a chooser
     * so the user picks the target. Skipped when the adapter is empty.
     */
    private void shareImage() {
        if (adapter.getCount() != 0) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            String path = adapter.getPath(adapter.getCurrentInfo().position);
            Uri uri = Uri.fromFile(new File(path));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, getString(R.string.i5)));
        }
    }

    /**
     * Removes the shown image everywhere it is listed. It deletes the MediaStore row whose DATA
     * column equals the path, then the file itself, then the page and the list entry, and finally
     * signals a change for "image" downloads. The path is read before removeItem because removal
     * shifts later paths into this index. When the last image goes, the activity closes.
     */
    private void deleteCurrent() {
        if (adapter.getCount() != 0) {
            ImagePagerAdapter.PageItem info = adapter.getCurrentInfo();
            String path = adapter.getPath(info.position);
            getContentResolver().delete(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.DATA + "=?",
                    new String[]{adapter.getPath(info.position)});
            FileOperations.deletePath(path);
            // The view recorded by setPrimaryItem is detached here directly, as well as through
            // removeItem.
            viewPager.removeView(info.view);
            adapter.removeItem(info.position);
            DownloadUtils.notifyChanged("image");
            updatePageCounter(viewPager.getCurrentItem());
            if (adapter.getCount() == 0) {
                finish();
            }
        }
    }

    /**
     * Runs on every resume. It reads the intent extras, builds a new adapter over the path list,
     * attaches the page listener, jumps to the requested index and sets the counter. So after each
     * resume, for example on coming back from the wallpaper screen, the pager is set again to the
     * intent's start index.
     */
    public void updateScreenMetrics() {
        Intent intent = getIntent();
        int position = intent.getIntExtra("position", 0);

        adapter = new ImagePagerAdapter(getApplicationContext(), intent.getStringArrayListExtra("imagePaths"));
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new PageChangeListener());
        viewPager.setCurrentItem(position);

        updatePageCounter(viewPager.getCurrentItem());
    }

    /**
     * Overridden so the exit animation applies to every way of closing: the close button, back,
     * and deleting the last image.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.a7, R.anim.aa);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.is:
                finish();
                break;
            case R.id.iw:
                shareImage();
                break;
            case R.id.iv:
                setWallpaper();
                break;
            case R.id.ix:
                showDeleteDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set before setContentView, so the layout is built without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ai);

        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so the onResume that follows re-reads its position and path list
        // in updateScreenMetrics.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The status bar is hidden again on each resume, before the pager is rebuilt from the
        // current intent.
        SystemInfo.setStatusBarHidden(this, true);

        updateScreenMetrics();
    }
}
