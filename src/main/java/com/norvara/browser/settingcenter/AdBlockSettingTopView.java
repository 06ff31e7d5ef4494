/*
 * Header view for the ad-block settings that shows how many ads were blocked and how much data and
 * time were saved. All values are read once from SettingsManager when the view is constructed, so
 * the view does not refresh if the counters change later. Saved bytes are scaled to the largest
 * unit that gives a value above one. Sizes and seconds are shown with one decimal place through
 * HTML-formatted string resources.
 */
package com.norvara.browser.settingcenter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvara.browser.R;
import com.norvara.browser.manager.SettingsManager;

import java.text.DecimalFormat;

/**
 * 新版设置中心广告拦截顶部View
 * New Setting Center
 */

public class AdBlockSettingTopView extends RelativeLayout {

    private int count;

    public AdBlockSettingTopView(Context context) {
        // Delegates to the two-argument constructor, so initViews runs exactly once for either
        // constructor.
        this(context, null);
    }

    public AdBlockSettingTopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.b0, this);
        setBackgroundResource(R.drawable.aa);
        TextView centerTV = (TextView) findViewById(R.id.o3);
        TextView topTV = (TextView) findViewById(R.id.o4);
        TextView middleSizeTV = (TextView) findViewById(R.id.o6);
        TextView bottomTimeTV = (TextView) findViewById(R.id.o5);
        TextView bottomSizeTV = (TextView) findViewById(R.id.o7);

        // centerTV keeps the raw count; the plain count set on topTV is replaced further down by
        // the formatted HTML text.
        centerTV.setText(String.valueOf(SettingsManager.getInstance().getAdBlockCount()));
        topTV.setText(String.valueOf(SettingsManager.getInstance().getAdBlockCount()));
        count = SettingsManager.getInstance().getAdBlockCount();
        SizeInfo sizeInfo = buildSizeInfo(SettingsManager.getInstance().getAdBlockSavedBytes());
        int timesInMs = SettingsManager.getInstance().getAdBlockSavedTimeMs();
        // Converts milliseconds to seconds as a float; for example, 2500 ms gives 2.5, shown as
        // "2.5".
        float timesInS =  timesInMs / 1000.0f;
        // The pattern "0.0" rounds to one decimal place and always keeps a leading digit; for
        // example, 0.04 prints as "0.0".
        DecimalFormat df = new DecimalFormat("0.0");
        String topText = String.format(getResources().getString(R.string.a3), count);
        String middleSize = String.format(getResources().getString(R.string.a6), df.format(sizeInfo.size));
        String bottomTime = String.format(getResources().getString(R.string.a5), df.format(timesInS));

        bottomSizeTV.setText(String.valueOf(sizeInfo.unit));
        middleSizeTV.setText(Html.fromHtml(middleSize));
        bottomTimeTV.setText(Html.fromHtml(bottomTime));
        topTV.setText(Html.fromHtml(topText));
    }

    private AdBlockSettingTopView.SizeInfo buildSizeInfo(long size) {
        SizeInfo sizeInfo = new SizeInfo();
        // Zero or negative sizes show as 0 B.
        if (size <= 0) {
            sizeInfo.size = 0;
            sizeInfo.unit = "B";
        } else {
            // Picks the first unit whose value is strictly above 1, dividing by 1024 at each step.
            // For example, 3,145,728 bytes gives 3.0 M, while exactly 1,048,576 bytes is not above
            // 1 M and falls through to 1024.0 KB.
            double sizeG = size * 1.0 / 1024 / 1024 / 1024;
            if (sizeG > 1) {
                sizeInfo.size = sizeG;
                sizeInfo.unit = "G";
            } else {
                double sizeMB = size * 1.0 / 1024 / 1024;
                if (sizeMB > 1) {
                    sizeInfo.size = sizeMB;
                    sizeInfo.unit = "M";
                } else {
                    double sizeKB = size * 1.0 / 1024;
                    if (sizeKB > 1) {
                        sizeInfo.size = sizeKB;
                        sizeInfo.unit = "KB";
                    } else {
                        // Sizes of 1024 bytes or less stay in bytes; for example, 1024 is shown as
                        // 1024.0 B after formatting.
                        sizeInfo.size = size;
                        sizeInfo.unit = "B";
                    }
                }
            }
        }
        return sizeInfo;
    }

    /**
     * Holder for the scaled size and unit label produced by buildSizeInfo.
     */
    private class SizeInfo {
        double size;

        String unit;

        private SizeInfo() {
        }
    }
}
