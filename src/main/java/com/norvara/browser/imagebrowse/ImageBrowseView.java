/*
 * Embeddable panel version of the image grid, fed by appendImages instead of an intent. It keeps
 * one images list shared with its adapter, so appending to that list and notifying refreshes the
 * grid. Scrolling down to the last cell sets loading and, after 500 ms, calls
 * StatsReporter.loadMoreImages; the next appendImages clears loading. Tapping a cell opens
 * ImageBrowseGalleryActivity, and hide() empties the list, while the close button only hides the
 * panel.
 */
package com.norvara.browser.imagebrowse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.norvara.browser.R;
import com.norvara.browser.manager.AppContext;
import com.norvara.browser.manager.StatsReporter;
import com.norvara.browser.manager.TaskRunner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片浏览视图
 */
public class ImageBrowseView extends RelativeLayout implements View.OnClickListener {

    private boolean loading;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private ImageBrowseAdapter adapter;
    /**
     * Handed to the adapter in initAdapter, so this list and the adapter's items are the same
     * object.
     */
    private List<ImageInfo> images = new ArrayList<>();

    public ImageBrowseView(Context context) {
        this(context, null);
    }

    public ImageBrowseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflates R.layout.em into this view first, because the later init steps look up their
        // children inside it.
        inflate(getContext(), R.layout.em, this);
        initRecyclerView();
        initAdapter();
        initListeners();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.ic);
        layoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridDivider());
    }

    private void initAdapter() {
        adapter = new ImageBrowseAdapter(getContext(), images);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OpenGalleryListener(this));
    }

    private void initListeners() {
        this.findViewById(R.id.id).setOnClickListener(this);
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(this));
    }

    public void hide() {
        setVisibility(GONE);
        // Unlike the close button, hide also drops the images, so the next appendImages starts
        // from an empty grid.
        images.clear();
        adapter.notifyDataSetChanged();
    }

    class OpenGalleryListener implements BaseAdapter.OnItemClickListener {
        final ImageBrowseView view;

        OpenGalleryListener(ImageBrowseView view) {
            this.view = view;
        }

        @Override
        public void onItemClick(View itemView, int position) {
            Intent intent = new Intent(view.getContext(), ImageBrowseGalleryActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("image_list", new ImageListData(images));

            // The cast on the next line requires this view to live in an Activity context.
            view.getContext().startActivity(intent);
            ((Activity) view.getContext()).overridePendingTransition(R.anim.p, 0);
        }
    }

    class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
        final ImageBrowseView view;

        LoadMoreScrollListener(ImageBrowseView view) {
            this.view = view;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int pos1 = view.layoutManager.findLastVisibleItemPosition();

            if (dy > 0 && !view.loading) {
                // Fires only when the very last cell is visible: with 24 images, the last visible
                // index must reach 23.
                if (pos1 >= view.adapter.getItemCount() - 1) {
                    view.loading = true;
                    // loading is set before the delayed post, so further scrolls during the 500 ms
                    // wait, or until the next appendImages, queue no more tasks.
                    TaskRunner.postDelayed(new LoadMoreTask(this), 500L);
                }
            }
        }

        class LoadMoreTask implements Runnable {
            final LoadMoreScrollListener scrollListener;

            LoadMoreTask(LoadMoreScrollListener scrollListener) {
                this.scrollListener = scrollListener;
            }

            @Override
            public void run() {
                StatsReporter.loadMoreImages(AppContext.getInstance().getController().getCurrentTab().getWebView());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id: {
                setVisibility(GONE);
                break;
            }
        }
    }

    public void appendImages(String json) {
        // Cleared before any check, so even an empty or unchanged response allows the next
        // load-more.
        loading = false;
        if (!TextUtils.isEmpty(json)) {
            List<ImageInfo> newImages = parseImageList(json);
            // The JSON carries the whole list, so only entries from index images.size() onward are
            // appended. With 12 shown and 20 parsed, entries 12 to 19 are added; with 20 parsed
            // and 20 shown, nothing changes. A shorter list adds nothing but still triggers a
            // refresh.
            if (!newImages.isEmpty() && newImages.size() != images.size()) {
                for (int i = images.size(); i < newImages.size(); i++) {
                    images.add(newImages.get(i));
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    private List<ImageInfo> parseImageList(String json) {
        List<ImageInfo> infos = new ArrayList<>();
        if (json != null && json.length() > 0) {
            try {
                // Reads an "imgs" array of url, width, height, profPic and username, with defaults
                // for missing fields. A malformed entry ends parsing but keeps the entries before
                // it.
                JSONObject item = new JSONObject(json);
                if (item != null && item.has("imgs")) {
                    JSONArray array = item.optJSONArray("imgs");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        infos.add(new ImageInfo(
                                obj.optString("url", ""),
                                obj.optInt("width", 0),
                                obj.optInt("height", 0),
                                obj.optString("profPic", ""),
                                obj.optString("username", "")
                        ));
                    }
                }
            } catch (JSONException ignored) {
            }
        }
        return infos;
    }

    /**
     * Exposes the adapter, whose items list is this panel's own images list.
     */
    public ImageBrowseAdapter getAdapter() {
        return adapter;
    }
}
