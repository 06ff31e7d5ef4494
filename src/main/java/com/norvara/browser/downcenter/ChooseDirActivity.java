package com.norvara.browser.downcenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.norvara.browser.R;
import com.norvara.browser.base.WheatBaseActivity;
import com.norvara.browser.folder.FolderAdapter;
import com.norvara.browser.folder.FolderCallback;
import com.norvara.browser.folder.FolderItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Picks the folder to move files into: starts in "key_current_down_folder", goes down into subfolders or
 * back along the path shown above the list; OK returns result 200 with "dest_path" and the "old_paths" given.
 */
public class ChooseDirActivity extends WheatBaseActivity implements FolderCallback, ChooseDirAdapter.PathListener,
        View.OnClickListener {
    private FolderAdapter folderAdapter;
    private ChooseDirAdapter pathAdapter;
    private String currentPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_dir);
        RecyclerView pathView = (RecyclerView) findViewById(R.id.choose_path);
        pathView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        pathAdapter = new ChooseDirAdapter(null, this);
        pathAdapter.setListener(this);
        pathView.setAdapter(pathAdapter);
        folderAdapter = new FolderAdapter(this, this);
        ((ListView) findViewById(R.id.choose_list)).setAdapter(folderAdapter);
        findViewById(R.id.choose_confirm).setOnClickListener(this);
        navigateTo(getIntent().getStringExtra("key_current_down_folder"));
    }

    private void navigateTo(String path) {
        currentPath = new File(path).getAbsolutePath();
        List<FolderItem> folders = new ArrayList<FolderItem>();
        File[] files = new File(currentPath).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory() && !file.getName().startsWith(".")) {
                    FolderItem folder = new FolderItem();
                    folder.title = file.getName();
                    folder.path = file.getPath();
                    folder.isDirectory = true;
                    String[] children = file.list();
                    folder.itemCount = children == null ? 0 : children.length;
                    folders.add(folder);
                }
            }
        }
        Collections.sort(folders, new Comparator<FolderItem>() {
            @Override
            public int compare(FolderItem a, FolderItem b) {
                return a.title.compareTo(b.title);
            }
        });
        folderAdapter.replaceItems(folders);
        pathAdapter.setPaths(currentPath.substring(1).split("/"));
    }

    @Override
    public void onFileClick(String path, boolean isDirectory) {
        navigateTo(path);
    }

    @Override
    public void onPathSelected(String path) {
        navigateTo("/" + path);
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        data.putStringArrayListExtra("old_paths", getIntent().getStringArrayListExtra("old_paths"));
        data.putExtra("dest_path", currentPath);
        setResult(200, data);
        finish();
    }
}
