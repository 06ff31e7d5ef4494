package com.norvara.browser.common.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvara.browser.R;
import com.norvara.browser.base.BaseListAdapter;
import com.norvara.browser.kklibrary.utils.ImageLoader;

import java.util.List;

/**
 * The search engine picker: a list of engines, each with its icon and name, the chosen one marked.
 */
public class EngineSelectDialog extends SafeDialog {
    private ListView listView;
    private int selected;

    public EngineSelectDialog(Context context) {
        super(context, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        setContentView(R.layout.engine_select_dialog);
        listView = (ListView) findViewById(R.id.engine_list);
    }

    public void setEngines(List<EngineItem> engines, int selected) {
        this.selected = selected;
        EngineAdapter adapter = new EngineAdapter(getContext());
        adapter.replaceItems(engines);
        listView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /** An engine: its name and its icon, a drawable or a picture URL. */
    public class EngineItem {
        private final String name;
        private int iconRes;
        private String iconUrl;

        public EngineItem(String name, int iconRes) {
            this.name = name;
            this.iconRes = iconRes;
        }

        public EngineItem(String name, String iconUrl) {
            this.name = name;
            this.iconUrl = iconUrl;
        }
    }

    class EngineAdapter extends BaseListAdapter<EngineItem> {

        EngineAdapter(Context context) {
            super(context);
        }

        @Override
        public View createView(Context context, EngineItem item, ViewGroup parent, int position) {
            return LayoutInflater.from(context).inflate(R.layout.engine_select_item, parent, false);
        }

        @Override
        public void bindView(View view, int position, EngineItem item) {
            ((TextView) view.findViewById(R.id.engine_name)).setText(item.name);
            ImageView icon = (ImageView) view.findViewById(R.id.engine_icon);
            if (item.iconUrl != null) {
                ImageLoader.loadImageWithPlaceholder(getContext(), item.iconUrl, icon, R.drawable.c8, R.drawable.c8);
            } else {
                icon.setImageResource(item.iconRes);
            }
            view.findViewById(R.id.p8).setVisibility(position == selected ? View.VISIBLE : View.GONE);
        }
    }
}
