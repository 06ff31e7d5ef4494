/*
 * Adapts a list of UncompressInfo entries for a ListView, with checkbox selection in edit mode.
 * The type of each entry picks its layout and contents: types 1 and 2 share one layout with detail
 * and date, and type 3 uses another layout that shows the path. Checked entries are kept in a map
 * keyed by path, so the selection survives view recycling. Each checkbox change reports to a
 * DownloadSelectionListener whether anything is selected and whether everything is.
 */
package com.norvara.browser.downcenter.uncompress;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvara.browser.R;
import com.norvara.browser.downcenter.DownloadSelectionListener;
import com.norvara.browser.utils.DateFormatter;
import com.norvara.browser.utils.FileSizeFormatter;
import com.norvara.browser.utils.FileOpenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileListAdapter extends BaseAdapter {
    private static final String TAG = FileListAdapter.class.getSimpleName();
    private List<UncompressInfo> infos;
    private LayoutInflater inflater;
    private Context context;
    private DownloadSelectionListener callback;
    private boolean editMode;
    /**
     * Keyed by path, so two entries with the same path count as one selection.
     */
    private Map<String, UncompressInfo> checkedInfos = new HashMap<String, UncompressInfo>();
    
    public FileListAdapter(Context context, List<UncompressInfo> infos, DownloadSelectionListener callback) {
        this.context = context;
        this.infos = infos;
        inflater = LayoutInflater.from(context);
        this.callback = callback;
    }
    
    /**
     * Clears and refills the list held since construction, so a list passed to the constructor is
     * changed in place; null input leaves it empty.
     */
    public void setItems(List<UncompressInfo> infos) {
        if (this.infos == null) {
            this.infos = new ArrayList<UncompressInfo>();
        }
        this.infos.clear();
        if (infos != null) {
            this.infos.addAll(infos);
        }
        this.notifyDataSetChanged();
    }
    
    public void setEditMode(boolean isEdit) {
        editMode = isEdit;
        // Leaving edit mode drops the whole selection without notifying the callback.
        if (!isEdit) { 
            this.checkedInfos.clear();
        }
        notifyDataSetChanged();
    }
    
    public boolean isEditMode() {
        return editMode;
    }
    
    public Map<String, UncompressInfo> getCheckedInfos() {
        return checkedInfos;
    }

    public int getCheckedCount() {
        return checkedInfos != null ? checkedInfos.size() : 0;
    }
    
    /**
     * Collects the paths of type 1 entries whose extension is in the image_extensions array.
     */
    public List<String> getSupportedPaths() {
        List<String> paths = new ArrayList<String>();
        if (paths != null) {
            for (UncompressInfo i: infos) {
                if (i.getType() == 1) {
                    if (FileOpenUtils.hasExtension(i.getPath(), context.getResources().getStringArray(R.array.image_extensions))) {
                        paths.add(i.getPath());
                    }
                }
            }
        }
        return paths;
    }
    
    /**
     * Puts every entry in the map; unlike uncheckAll, it does not call the callback itself.
     */
    public void checkAll() {
        if (getCount() == 0) { 
            return;
        };
        checkedInfos.clear();
        for (UncompressInfo i: infos) {
            checkedInfos.put(i.getPath(), i);
        }
        this.notifyDataSetChanged();
    }
    
    public void uncheckAll() {
        if (getCount() == 0) { 
            return;
        };
        checkedInfos.clear();
        this.notifyDataSetChanged();
        // Reports that nothing is selected and not everything is selected.
        callback.onSelectionChanged(false, false);
    }
    
    
    @Override
    public int getCount() {
        // Returns 0 both for a null list and for an empty one.
        return infos != null && !infos.isEmpty() ? infos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return infos != null && !infos.isEmpty() ? infos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Returns the entry's type, not its id.
        return infos != null && !infos.isEmpty() ? infos.get(position).getType() : -1;
    }
    
    @Override
    public int getItemViewType(int position) {
        // UncompressInfo.getType never returns zero or less, so the types seen here are 1, 2 or 3,
        // within the four allowed by getViewTypeCount.
        return infos.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // A recycled view is reused as is, which is correct only because ListView passes back
            // a view of the same type.
            switch (getItemViewType(position)) {
                case 1:
                case 2:
                    convertView = inflater.inflate(R.layout.cc, null);
                    holder.checkBox = (CheckBox) convertView.findViewById(R.id.su);
                    holder.icon = (ImageView) convertView.findViewById(R.id.sv);
                    holder.name = (TextView) convertView.findViewById(R.id.sx);
                    holder.detail = (TextView) convertView.findViewById(R.id.sy);
                    holder.date = (TextView) convertView.findViewById(R.id.t0);
                    break;
                case 3:
                    convertView = inflater.inflate(R.layout.cd, null);
                    holder.checkBox = (CheckBox) convertView.findViewById(R.id.su);
                    holder.icon = (ImageView) convertView.findViewById(R.id.sv);
                    holder.name = (TextView) convertView.findViewById(R.id.sx);
                    holder.path = (TextView) convertView.findViewById(R.id.t2);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The holder's detail and date fields exist only for types 1 and 2, and path exists only
        // for type 3, so each case below touches just its own fields.
        holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        final UncompressInfo info = infos.get(position);
        switch (getItemViewType(position)) {
            case 2:
                holder.icon.setImageResource(R.drawable.ji);
                holder.detail.setText(context.getResources().getString(R.string.e3, info.getChildCount()));
                holder.date.setText(DateFormatter.formatTime(info.getDate()));
                break;
            case 1:
                holder.icon.setImageResource(FileOpenUtils.getFileTypeIcon(info.getName()));
                holder.detail.setText(FileSizeFormatter.format(info.getSize()));
                holder.date.setText(DateFormatter.formatTime(info.getDate()));
                break;
            case 3:
                holder.path.setText(info.getPath());
                break;
        }
        holder.name.setText(info.getName().trim());
        
        // A new listener is attached on every bind before the checked state is set, so any change
        // event fired by setChecked refers to the entry now shown.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!checkedInfos.containsKey(info.getPath())) {
                        checkedInfos.put(info.getPath(), info);
                    }
                    // For example, with 3 entries, checking the third one makes the map size 3,
                    // which reports (true, true); checking only the first reports (true, false).
                    if (getCount() != 0 && getCount() == checkedInfos.size()) {
                        callback.onSelectionChanged(true, true);
                    } else {
                        callback.onSelectionChanged(true, false);
                    }
                } else {
                    if (checkedInfos.containsKey(info.getPath())) { 
                        checkedInfos.remove(info.getPath());
                    }
                    // Unchecking from 2 of 3 reports (true, false); unchecking the last one
                    // reports (true, false) and then (false, false), because the map is empty.
                    if (getCount() != 0 && getCount() != checkedInfos.size()) {
                        callback.onSelectionChanged(true, false);
                    }
                    if (checkedInfos.isEmpty()) {
                        callback.onSelectionChanged(false, false);
                    }
                }
            }
        });
        // Restores the checkbox from the map, because recycled views carry the previous entry's
        // state.
        if (checkedInfos.containsKey(info.getPath())) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        return convertView;
    }

    static class ViewHolder {
        CheckBox checkBox;
        ImageView icon;
        TextView name;
        TextView detail;
        TextView date;
        
        TextView path;
    }

}
