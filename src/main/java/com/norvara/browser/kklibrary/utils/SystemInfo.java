package com.norvara.browser.kklibrary.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SystemInfo {

    // Sums the user and system CPU percentages from the first non-blank line printed by top
    public static String readCpuUsage() {
        String cpuUsage = "CPU";
        BufferedReader reader = null;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            String[] cpuInfo = null;
            Process process = Runtime.getRuntime().exec("top -n 1");
            InputStream is = process.getInputStream();

            reader = new BufferedReader(new InputStreamReader(is));
            while (true) {
                String load = reader.readLine();
                if (load != null && load.trim().length() < 1) {
                    continue;
                }
                cpuInfo = load.split("%");
                break;
            }
            stringBuilder.append("USER:").append(cpuInfo[0]).append("\n");
            String[] pid_info = cpuInfo[0].split("User");
            String[] sysInfo = cpuInfo[1].split("System");
            stringBuilder.append("CPU:").append(pid_info[1].trim()).append(" length:").append(pid_info[1].trim().length()).append("\n");
            stringBuilder.append("SYS:").append(sysInfo[1].trim()).append(" length:").append(sysInfo[1].trim().length()).append("\n");
            int cpu = Integer.parseInt(pid_info[1].trim());
            int sys = Integer.parseInt(sysInfo[1].trim());
            cpuUsage = String.valueOf(cpu + sys);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return cpuUsage;
    }

    public static String getAvailableMemory(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mActivityManager.getMemoryInfo(mi);
        return Formatter.formatFileSize(context, mi.availMem);
    }

    /**
     * get total memory
     */
    public static String getTotalMemory() {
        long maxMemory = (long) ((int) Runtime.getRuntime().totalMemory() / 1024 / 1024);
        return String.valueOf(maxMemory) + "MB";
    }


}
