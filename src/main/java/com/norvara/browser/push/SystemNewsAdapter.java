package com.norvara.browser.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvara.browser.KKApp;
import com.norvara.browser.R;
import com.norvara.browser.activity.BrowserActivity;
import com.norvara.browser.common.ui.CommonCheckBox1;
import com.norvara.browser.kklibrary.bean.db.SystemNews;
import com.norvara.browser.kklibrary.db.DatabaseHelper;
import com.norvara.browser.kklibrary.db.SystemNewsDao;
import com.norvara.browser.manager.TaskRunner;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The news inbox rows. A tap opens the news' page in the browser and marks it read; in edit mode a tap
 * selects the row instead, and the selected rows can be marked read or deleted (in the systemnews table,
 * off the main thread).
 */
public class SystemNewsAdapter extends BaseAdapter {
    private final Context context;
    private List<SystemNews> news = new ArrayList<>();
    private final Set<SystemNews> selected = new HashSet<>();
    private boolean editMode;
    private SelectionListener selectionListener;
    private SelectAllListener selectAllListener;
    private EditStateListener editStateListener;

    public interface SelectionListener {
        void onItemSelectionChanged(boolean anySelected);
    }

    public interface SelectAllListener {
        void onSelectAllChanged(boolean selected);
    }

    /** Told of the inbox's edit state through the two listeners above. */
    public interface EditStateListener {
    }

    public interface DeleteOperationListener {
        void onComplete();

        void onFailure(SQLException e);
    }

    public SystemNewsAdapter(Context context) {
        this.context = context;
    }

    public void setNews(List<SystemNews> news) {
        this.news = new ArrayList<>(news);
        selected.clear();
        notifyDataSetChanged();
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    public void setSelectAllListener(SelectAllListener listener) {
        selectAllListener = listener;
    }

    public void setEditStateListener(EditStateListener listener) {
        editStateListener = listener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setAllSelected(boolean all) {
        selected.clear();
        if (all) {
            selected.addAll(news);
        }
        notifyDataSetChanged();
    }

    public void toggleAll() {
        setAllSelected(selected.size() < news.size());
        selectAllListener.onSelectAllChanged(!selected.isEmpty());
    }

    public void deleteSelected(final DeleteOperationListener listener) {
        final List<SystemNews> chosen = new ArrayList<>(selected);
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SystemNewsDao dao = dao();
                    for (SystemNews item : chosen) {
                        dao.delete(item);
                    }
                } catch (SQLException e) {
                    listener.onFailure(e);
                    return;
                }
                TaskRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        news.removeAll(chosen);
                        selected.removeAll(chosen);
                        notifyDataSetChanged();
                        listener.onComplete();
                    }
                });
            }
        });
    }

    public void markSelectedRead(final DeleteOperationListener listener) {
        final List<SystemNews> chosen = new ArrayList<>(selected);
        selected.clear();
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    markRead(chosen);
                    listener.onComplete();
                } catch (SQLException e) {
                    listener.onFailure(e);
                }
            }
        });
    }

    private static SystemNewsDao dao() throws SQLException {
        return SystemNewsDao.getInstance(DatabaseHelper.getInstance(KKApp.getAppContext()));
    }

    private static void markRead(List<SystemNews> items) throws SQLException {
        for (SystemNews item : items) {
            item.setRead(true);
            dao().update(item);
        }
    }

    private void onRowClicked(final SystemNews item) {
        if (editMode) {
            if (!selected.remove(item)) {
                selected.add(item);
            }
            notifyDataSetChanged();
            selectAllListener.onSelectAllChanged(selected.size() == news.size());
            selectionListener.onItemSelectionChanged(!selected.isEmpty());
            return;
        }
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    markRead(Collections.singletonList(item));
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
        item.setRead(true);
        notifyDataSetChanged();
        if (!TextUtils.isEmpty(item.getUrl())) {
            Intent intent = new Intent(context, BrowserActivity.class);
            intent.setAction("ACTION_OPEN_PRODUCT_ABOUT");
            intent.putExtra("system_content_url", item.getUrl());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public int getCount() {
        return news.size();
    }

    @Override
    public SystemNews getItem(int position) {
        return news.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.system_news_item, parent, false);
        }
        final SystemNews item = news.get(position);
        CommonCheckBox1 check = (CommonCheckBox1) view.findViewById(R.id.news_check);
        check.setClickable(false);
        check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        check.setChecked(selected.contains(item));
        ((TextView) view.findViewById(R.id.news_title)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.news_content)).setText(item.getContent());
        ((TextView) view.findViewById(R.id.news_time)).setText(DateFormat.format("yyyy-MM-dd HH:mm", item.getReceivedTime()));
        view.findViewById(R.id.news_unread).setVisibility(item.isRead() ? View.INVISIBLE : View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRowClicked(item);
            }
        });
        return view;
    }
}
