/*
 * Shows one grid cell with a category's title and icon, and opens ClassifyActivity for that
 * category when tapped. bind stores the type that the click handler sends, so a click before any
 * bind sends type 0.
 */
package com.norvara.browser.homecenter.sitelist.classify;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvara.browser.R;
import com.norvara.browser.homecenter.sitelist.classify.details.ClassifyActivity;
import com.norvara.browser.kklibrary.utils.ImageLoader;

public class ClassifyItem extends RelativeLayout implements View.OnClickListener {

    private TextView title;
    private ImageView icon;
    private ClassifyInfo info;
    private int siteType;


    public ClassifyItem(Context context) {
        this(context, null);
    }


    public ClassifyItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    private void initViews() {
        inflate(getContext(), R.layout.ci, this);
        title = (TextView) findViewById(R.id.p7);
        icon = (ImageView) findViewById(R.id.tb);
        setOnClickListener(this);
    }


    public void bind(@NonNull ClassifyInfo info) {
        this.info = info;
        siteType = info.getType();
        String text = info.getTitle();
        // An empty or null title leaves whatever text the view already shows rather than clearing
        // it.
        if (!TextUtils.isEmpty(text)) {
            title.setText(text);
        }

        // The icon comes through ImageLoader from the info's icon value, with two drawable
        // resources passed alongside it.
        ImageLoader.loadImage(getContext(), info.getIcon(),
                icon,
                R.drawable.gg,
                R.drawable.kf);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(getContext(), ClassifyActivity.class);
        // Android needs this flag when the context that starts the activity is not an Activity,
        // and this view's context need not be one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("siteType", siteType);
        getContext().startActivity(intent);
    }
}
