/*
 * Lists the segments of a directory path as a clickable breadcrumb in a RecyclerView. Each row
 * shows one segment, the last in its own colour. Clicking a row rebuilds the path from the first
 * segment through the clicked one and passes it to the listener. setPaths swaps in a new segment
 * array and redraws every row.
 */
package com.norvara.browser.downcenter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvara.browser.R;

public class ChooseDirAdapter extends RecyclerView.Adapter {


    /**
     * Path split into segments, first segment at index 0; may be null, which getItemCount treats
     * as empty.
     */
    private String[] paths;
    private Context context;
    private PathListener listener;

    public ChooseDirAdapter(String[] paths, Context context){
        this.paths = paths;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((PathHolder)holder, position);
    }

    @Override
    public int getItemCount() {
        return (paths != null ? paths.length : 0);
    }

    public PathHolder createHolder(ViewGroup parent, int viewType){
        return inflateHolder(parent, viewType);
    }

    public static class PathHolder extends RecyclerView.ViewHolder{

        TextView label;

        public PathHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.oc);
        }
    }

    public PathHolder inflateHolder(ViewGroup parent, int viewType){
        // Inflated without a parent, so the row gets default layout params rather than the list's.
        View itemView = View.inflate(context, R.layout.b2, null);
        return new PathHolder(itemView);
    }

    public void bindHolder(final PathHolder holder, final int position){
        // Rows whose segment is null are not set up here.
        if(paths[position] != null){
            holder.label.setText(paths[position]);
            // The last segment is coloured apart, marking the end of the path.
            if (position == getItemCount() - 1) {
                holder.label.setTextColor(context.getResources().getColor(R.color.l));
            } else {
                holder.label.setTextColor(context.getResources().getColor(R.color.m));
            }
            holder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // joins the path segments up to the clicked one
                    StringBuilder whole = new StringBuilder();
                    // Example: segments {"sdcard", "Download", "pics"} and a click on index 1 give
                    // "sdcard/Download". No slash is added before the first or after the last
                    // joined segment.
                    for(int i = 0 ; i <= position ; i++){
                        whole.append(paths[i]);
                        if(i != position){
                            whole.append("/");
                        }
                    }
                    // setListener must have been called before any click, since the listener is
                    // used here without a null check.
                    listener.onPathSelected(whole.toString());
                }
            });
        }
    }

    public void setListener(PathListener listener){
        this.listener = listener;
    }

    /**
     * A full refresh is needed because every row's colour depends on which row is last.
     */
    public void setPaths(String[] paths) {
        this.paths = paths;
        notifyDataSetChanged();
    }

    public interface PathListener {
        void onPathSelected(final String path);
    }
}
