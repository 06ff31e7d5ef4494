/*
 * Generic RecyclerView adapter base that holds a context, an item list and a LayoutInflater, and
 * reports the list size as the item count. Subclasses create and bind their own holders and call
 * bindItemListeners while binding. Each row's click and long-click listeners then report the
 * position that row was bound at.
 */
package com.norvara.browser.imagebrowse;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public Context context;
    public List<T> items = new ArrayList<>();

    public final LayoutInflater inflater;

    public BaseAdapter(Context context, List<T> items) {
        this.context = context;
        // The given list is stored as is, not copied, so a caller that changes it and then
        // notifies the adapter changes what is shown.
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public OnItemLongClickListener itemLongClickListener;

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onViewRecycled(VH holder) {
        super.onViewRecycled(holder);
    }

    /**
     * 为itemView设置监听
     */
    public void bindItemListeners(final VH holder, final int position) {
        if (holder.itemView != null) {
            // Listeners are checked at bind time, so a listener set after a row is bound reaches
            // that row only when it is bound again.
            if (this.itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    final BaseAdapter adapter = BaseAdapter.this;

                    @Override
                    public void onClick(View v) {
                        // Reports the position captured when the row was bound, not one read again
                        // at click time.
                        adapter.itemClickListener.onItemClick(v, position);
                    }
                });
            }
            // Attached only when a long-click listener is present at bind time; returning true
            // consumes the long press so no click follows it.
            if (itemLongClickListener != null) {
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    final BaseAdapter adapter = BaseAdapter.this;

                    @Override
                    public boolean onLongClick(View v) {
                        adapter.itemLongClickListener.onItemLongClick(position);
                        return true;
                    }
                });
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }
}
