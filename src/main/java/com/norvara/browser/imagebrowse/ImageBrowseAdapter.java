/*
 * Grid adapter that builds one ImageItem view per cell and binds an ImageInfo into it, attaching
 * the base click listeners first.
 */
package com.norvara.browser.imagebrowse;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ImageBrowseAdapter extends BaseAdapter<ImageInfo, ImageBrowseAdapter.ImageHolder> {
    /**
     * The same context that is passed to the base class, kept here for building item views.
     */
    private Context context2;

    public ImageBrowseAdapter(Context context, List<ImageInfo> items) {
        super(context, items);
        this.context2 = context;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every cell uses the same ImageItem view.
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        bindHolder(holder, position);
    }

    public ImageHolder createHolder(ViewGroup parent, int viewType) {
        return buildHolder(parent, viewType);
    }

    public void bindHolder(ImageHolder holder, int position) {
        // Listeners are set before the data, so each rebind refreshes them with the row's new
        // position.
        super.bindItemListeners(holder, position);
        holder.bind(items.get(position));
    }

    public ImageHolder buildHolder(ViewGroup parent, int viewType) {
        ImageItem item = new ImageItem(context2);
        return new ImageHolder(item);
    }

    public static class ImageHolder extends RecyclerView.ViewHolder {
        public ImageHolder(View itemView) {
            super(itemView);
        }

        /**
         * The cast holds because buildHolder always wraps an ImageItem.
         */
        public void bind(ImageInfo info) {
            ((ImageItem) itemView).bind(info);
        }
    }
}
