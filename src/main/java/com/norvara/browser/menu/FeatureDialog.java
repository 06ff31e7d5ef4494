package com.norvara.browser.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.norvara.browser.R;

/**
 * The browser menu: a grid of the features (R.array.feature_items); a tap is handed to the activity, which is the
 * grid's AdapterView.OnItemClickListener. The highlight marks the news inbox when something is new.
 */
public class FeatureDialog {
    /** The news inbox's place in R.array.feature_items. */
    public static final int NEWS_ITEM = 5;
    private boolean highlight;

    public void setHighlight() {
        highlight = true;
    }

    public void show(Activity activity, int columns) {
        String[] items = activity.getResources().getStringArray(R.array.feature_items);
        if (highlight) {
            items[NEWS_ITEM] = items[NEWS_ITEM] + " \u25CF";
        }
        GridView grid = new GridView(activity);
        grid.setNumColumns(columns);
        grid.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(grid).create();
        final AdapterView.OnItemClickListener listener = (AdapterView.OnItemClickListener) activity;
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                dialog.dismiss();
                listener.onItemClick(parent, view, position, id);
            }
        });
        dialog.show();
    }
}
