/*
 * Full-screen three-column image grid whose list arrives as a JSON string in the "image_list"
 * intent extra. onCreate builds the grid, parses the extra into ImageInfo objects, and wires the
 * close button and a scroll listener. Scrolling down near the end calls
 * StatsReporter.loadMoreImages and sets loading. A later intent carrying a list replaces the shown
 * items and clears loading. Tapping a cell opens ImageBrowseGalleryActivity at that position with
 * the whole list.
 */
package com.norvara.browser.imagebrowse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.norvara.browser.R;
import com.norvara.browser.manager.AppContext;
import com.norvara.browser.manager.StatsReporter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageBrowseActivity extends Activity implements View.OnClickListener {

    /**
     * Set when a load-more call is sent and cleared in onNewIntent once a non-empty list arrives,
     * so scrolling sends at most one call per delivered list.
     */
    private boolean loading;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    /**
     * 当前已显示 图片列表
     */
    private List<ImageInfo> images;
    private ImageBrowseAdapter adapter;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent != null && intent.hasExtra("image_list")) {
            final String image_list = getIntent().getStringExtra("image_list");
            if (!TextUtils.isEmpty(image_list)) {
                // With no adapter yet, loadImagesFromIntent builds one; otherwise the list is
                // refilled in place, because the adapter holds this same list object.
                if (images == null) {
                    loadImagesFromIntent();
                } else {
                    images.clear();
                    images.addAll(parseImageList(image_list));
                    adapter.notifyDataSetChanged();
                }
                loading = false;
            }
        }
    }

    // 图片列表
    private List<ImageInfo> parseImageList(String json) {
        List<ImageInfo> infos = new ArrayList<>();
        if (json != null && json.length() > 0) {
            try {
                // Expects an object with an "imgs" array whose entries carry url, width, height,
                // profPic and username, with "" or 0 for missing fields. A malformed entry ends
                // the loop but keeps the entries parsed before it. Null, empty or unparsable input
                // yields an empty list.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.af);
        initRecyclerView();
        // Must follow initRecyclerView, since it sets the adapter on recyclerView.
        loadImagesFromIntent();
        initListeners();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.ic);
        layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridDivider());
    }

    private void loadImagesFromIntent() {
        final String image_list = getIntent().getStringExtra("image_list");
        // With no extra or an empty one, images and adapter stay null and the grid shows nothing.
        if (!TextUtils.isEmpty(image_list)) {
            images = parseImageList(image_list);

            adapter = new ImageBrowseAdapter(this, images);
            recyclerView.setAdapter(adapter);

            adapter.setOnItemClickListener(new OpenGalleryListener(this));
        }
    }

    private void initListeners() {
        this.findViewById(R.id.id).setOnClickListener(this); // 关闭按钮
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(this));
    }

    class OpenGalleryListener implements BaseAdapter.OnItemClickListener {
        final ImageBrowseActivity activity;

        OpenGalleryListener(ImageBrowseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(View itemView, int position) {
            Intent intent = new Intent(activity, ImageBrowseGalleryActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("image_list", new ImageListData(images));

            activity.startActivity(intent);
            // The gallery enters with R.anim.p, while this screen gets no exit animation.
            activity.overridePendingTransition(R.anim.p, 0);
        }
    }

    class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
        final ImageBrowseActivity activity;

        LoadMoreScrollListener(ImageBrowseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int pos1 = activity.layoutManager.findLastVisibleItemPosition();
            // Fires once the last visible index passes itemCount - 6, that is, when one of the
            // last five cells is on screen. With 30 items pos2 is 24, so a last visible index of
            // 25 through 29 triggers it.
            int pos2 = activity.adapter.getItemCount() - 6;

            // dy > 0 limits this to downward scrolls, and the loading flag blocks repeats until
            // onNewIntent clears it.
            if ((dy > 0) && (pos1 > pos2) && (!activity.loading)) {
                StatsReporter.loadMoreImages(AppContext.getInstance().getController().getCurrentTab().getWebView());
                activity.loading = true;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id: {
                finish();
                break;
            }
        }
    }
}
