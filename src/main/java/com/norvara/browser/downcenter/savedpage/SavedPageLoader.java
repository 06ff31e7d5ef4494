package com.norvara.browser.downcenter.savedpage;

import android.content.Context;
import android.webkit.WebView;

import com.norvara.browser.R;
import com.norvara.browser.manager.AppContext;
import com.norvara.browser.utils.ToastUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Saved web pages: the current tab's page as a web archive (MHTML) in files/savedpage, with a "<file>.desc"
 * beside it whose first line is the title and second line the URL.
 */
public class SavedPageLoader {

    private static File getDirectory(Context context) {
        File dir = new File(context.getFilesDir(), "savedpage");
        dir.mkdirs();
        return dir;
    }

    /** Saves the current tab's page under the file name, with its title. */
    public static void savePage(Context context, String fileName, String title) {
        WebView webView = AppContext.getInstance().getCurrentWebView().getWebViewHolder();
        // a title may hold "/", and another page may have the same title
        File page = new File(getDirectory(context), fileName.replace('/', '_') + "_" + System.currentTimeMillis() + ".mht");
        try (FileWriter desc = new FileWriter(page.getPath() + ".desc")) {
            desc.write(title + "\n" + webView.getUrl() + "\n");
        } catch (IOException e) {
            ToastUtils.getInstance().show(R.string.page_save_failed);
            return;
        }
        webView.saveWebArchive(page.getPath());
        ToastUtils.getInstance().show(R.string.page_saved);
    }

    /** The saved pages, newest first. */
    public static List<SavedPageNode> loadSavedPages(Context context) {
        List<SavedPageNode> nodes = new ArrayList<SavedPageNode>();
        File[] files = getDirectory(context).listFiles();
        if (files == null) {
            return nodes;
        }
        for (File file : files) {
            if (file.getName().endsWith(".desc")) {
                continue;
            }
            SavedPageNode node = new SavedPageNode();
            node.file = file;
            node.savedTime = file.lastModified();
            node.title = file.getName();
            try (BufferedReader desc = new BufferedReader(new FileReader(file.getPath() + ".desc"))) {
                node.title = desc.readLine();
            } catch (IOException e) {
                // a page without its description shows its file name
            }
            node.setName(node.title);
            node.setPath(file.getPath());
            node.setSize(file.length());
            node.setDate(node.savedTime);
            nodes.add(node);
        }
        Collections.sort(nodes, new Comparator<SavedPageNode>() {
            @Override
            public int compare(SavedPageNode a, SavedPageNode b) {
                return Long.compare(b.savedTime, a.savedTime);
            }
        });
        return nodes;
    }

    /** Deletes a saved page and its description. */
    public static void deleteSavedPage(File file) {
        file.delete();
        new File(file.getPath() + ".desc").delete();
    }
}
