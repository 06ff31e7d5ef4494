package com.norvara.browser.downcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.norvara.browser.R;
import com.norvara.browser.base.WheatBaseActivity;
import com.norvara.browser.bean.BaseFileClass;
import com.norvara.browser.utils.DateFormatter;
import com.norvara.browser.utils.FileSizeFormatter;

import java.io.File;

/** The properties of a file: name, folder, size and date of change. */
public class FilePropActivity extends WheatBaseActivity {

    public static void start(Context context, BaseFileClass file) {
        context.startActivity(new Intent(context, FilePropActivity.class).putExtra("path", file.getPath()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_prop);
        File file = new File(getIntent().getStringExtra("path"));
        ((TextView) findViewById(R.id.detail_name)).setText(file.getName());
        ((TextView) findViewById(R.id.detail_path)).setText(file.getParent());
        ((TextView) findViewById(R.id.detail_size)).setText(FileSizeFormatter.format(file.length()));
        ((TextView) findViewById(R.id.detail_date)).setText(DateFormatter.formatTime(file.lastModified()));
    }
}
