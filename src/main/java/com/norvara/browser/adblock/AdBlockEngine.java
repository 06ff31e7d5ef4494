package com.norvara.browser.adblock;

import com.norvara.browser.KKApp;
import com.norvara.browser.manager.SettingsManager;
import com.norvara.browser.utils.FileSizeFormatter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The ad-block filter: rules from the downloaded rule files (filter 1: rawAdblock.dat, filter 2: winAdblock.dat, one
 * rule a line, "!" starts a comment, "||host^" blocks a host; filter 2 only while the ad-block second option is on)
 * and the rules added for a host. filter(url) gives the
 * rule that blocks the URL, or "" when none does.
 */
public class AdBlockEngine {
    private static AdBlockEngine instance;
    private final List<String>[] fileRules = new List[]{new ArrayList<String>(), new ArrayList<String>()};
    private final List<String> addedRules = new ArrayList<>();

    public static synchronized AdBlockEngine getInstance() {
        if (instance == null) {
            instance = new AdBlockEngine();
        }
        return instance;
    }

    public void start() {
        reloadFilter(1);
        reloadFilter(2);
    }

    public synchronized void reloadFilter(int filter) {
        List<String> rules = fileRules[filter - 1];
        rules.clear();
        File file = new File(KKApp.getAppContext().getFilesDir(), filter == 1 ? "rawAdblock.dat" : "winAdblock.dat");
        if (!file.exists()) {
            return;
        }
        try {
            for (String line : FileSizeFormatter.readFile(file.getPath()).split("\n")) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("!")) {
                    rules.add(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Adds a rule that blocks the text on the host (on every host for an empty one). */
    public synchronized boolean addRule(String context, String host) {
        return addedRules.add(host.isEmpty() ? context : "||" + host + "^" + context);
    }

    public synchronized String filter(String url) {
        boolean second = SettingsManager.getInstance().isAdBlockSecondOptionEnabled();
        for (List<String> rules : new List[]{fileRules[0], second ? fileRules[1] : Collections.emptyList(), addedRules}) {
            for (String rule : rules) {
                if (matches(rule, url)) {
                    return rule;
                }
            }
        }
        return "";
    }

    private static boolean matches(String rule, String url) {
        if (rule.startsWith("||")) {
            int end = rule.indexOf('^');
            String host = rule.substring(2, end < 0 ? rule.length() : end);
            String rest = end < 0 ? "" : rule.substring(end + 1);
            String urlHost = android.net.Uri.parse(url).getHost();
            return urlHost != null && (urlHost.equals(host) || urlHost.endsWith("." + host)) && url.contains(rest);
        }
        return url.contains(rule);
    }
}
