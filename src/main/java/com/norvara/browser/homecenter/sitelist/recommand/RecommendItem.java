package com.norvara.browser.homecenter.sitelist.recommand;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvara.browser.R;
import com.norvara.browser.homecenter.sitelist.SiteListManager;
import com.norvara.browser.homecenter.sitelist.recommand.exception.HomeSiteExistException;
import com.norvara.browser.homecenter.sitelist.recommand.exception.OutOfMaxNumberException;
import com.norvara.browser.kklibrary.bean.Site;
import com.norvara.browser.kklibrary.bean.events.SyncSiteItemHideEvent;
import com.norvara.browser.kklibrary.utils.ImageLoader;
import com.norvara.browser.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * A row of a site list: icon, name and address, and an add button that puts the site on the home page.
 */
public class RecommendItem extends RelativeLayout implements View.OnClickListener {
    private final ImageView iconView;
    private final TextView nameView;
    private final TextView addrView;
    private Site site;
    private int position;

    public RecommendItem(Context context) {
        super(context);
        inflate(context, R.layout.recommend_item, this);
        iconView = (ImageView) findViewById(R.id.recommend_icon);
        nameView = (TextView) findViewById(R.id.recommend_name);
        addrView = (TextView) findViewById(R.id.recommend_addr);
        findViewById(R.id.recommend_add).setOnClickListener(this);
    }

    public void bind(Site site, int position) {
        this.site = site;
        this.position = position;
        nameView.setText(site.getSiteName());
        addrView.setText(site.getSiteAddr());
        ImageLoader.loadImageWithPlaceholder(getContext(), site.getSitePic(), iconView, R.drawable.kf, R.drawable.gg);
    }

    @Override
    public void onClick(View v) {
        try {
            if (SiteListManager.getInstance().addSite(site, false)) {
                ToastUtils.getInstance().show(R.string.d7);
                EventBus.getDefault().post(new SyncSiteItemHideEvent(position));
            }
        } catch (OutOfMaxNumberException e) {
            ToastUtils.getInstance().show(R.string.da);
        } catch (HomeSiteExistException e) {
            ToastUtils.getInstance().show(R.string.an);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
