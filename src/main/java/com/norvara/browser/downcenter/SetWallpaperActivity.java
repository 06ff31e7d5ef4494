package com.norvara.browser.downcenter;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.norvara.browser.R;
import com.norvara.browser.base.WheatBaseActivity;
import com.norvara.browser.utils.ToastUtils;

import java.io.IOException;

/** Shows an image (extra "image_path") and sets it as the wallpaper on confirmation. */
public class SetWallpaperActivity extends WheatBaseActivity implements View.OnClickListener {
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_wallpaper);
        bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("image_path"));
        ((ImageView) findViewById(R.id.wallpaper_image)).setImageBitmap(bitmap);
        findViewById(R.id.wallpaper_set).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            WallpaperManager.getInstance(this).setBitmap(bitmap);
            ToastUtils.getInstance().show(R.string.wallpaper_set);
        } catch (IOException e) {
            ToastUtils.getInstance().show(R.string.wallpaper_failed);
        }
        finish();
    }
}
