package com.norvara.browser.downcenter;

import android.os.Bundle;
import android.widget.TextView;

import com.norvara.browser.R;
import com.norvara.browser.base.WheatBaseActivity;
import com.norvara.browser.downcenter_structure.DownloadItemInfo;
import com.norvara.browser.utils.DateFormatter;
import com.norvara.browser.utils.FileSizeFormatter;

/** The details of one download (extra "DownloadItemInfo"): name, folder, address, size and date. */
public class DownloadDetailActivity extends WheatBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_detail);
        DownloadItemInfo info = (DownloadItemInfo) getIntent().getSerializableExtra("DownloadItemInfo");
        ((TextView) findViewById(R.id.detail_name)).setText(info.getFilename());
        ((TextView) findViewById(R.id.detail_path)).setText(info.mFilePath);
        ((TextView) findViewById(R.id.detail_url)).setText(info.mUrl);
        ((TextView) findViewById(R.id.detail_size)).setText(FileSizeFormatter.format(info.mTotalBytes));
        ((TextView) findViewById(R.id.detail_date)).setText(DateFormatter.formatTime(info.mDate));
    }
}
