/*
 * Supplies the home-page site tiles to a DragGridView and changes their order and membership in
 * place. The adapter keeps the caller's list object itself, so moveItem and removeSite reorder or
 * shrink that same list and then call notifyDataSetChanged so getView redraws the tiles. While a
 * drag runs, dragging and dragPosition mark the drop target, which getView draws as a placeholder
 * until cancelDrag clears the flag. Tapping a tile's delete button removes that tile and sets the
 * home-sites-changed flag in SettingsManager.
 */
package com.norvara.browser.homecenter.customlogo;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvara.browser.KKApp;
import com.norvara.browser.R;
import com.norvara.browser.common.ui.DragGridView;
import com.norvara.browser.kklibrary.bean.db.HomeSite;
import com.norvara.browser.kklibrary.utils.ImageLoader;
import com.norvara.browser.manager.SettingsManager;

import java.util.List;

public class HomeSiteGridAdapter extends BaseAdapter {

  private Context context;
  public  List<HomeSite> sites;

  private DragGridView gridView;

  /**
   * Index of the current drag target, set by moveItem; getView reads it only while dragging is
   * true.
   */
  private int     dragPosition = -1;
  private boolean dragging     = false;

  public HomeSiteGridAdapter(Context context, List<HomeSite> list, DragGridView gridView) {
    this.context = context;
    this.sites = list;
    this.gridView = gridView;
  }

  public HomeSite getSite(int position) {
    // Returns null when the list is null or empty; otherwise the position must be a valid index.
    return ((sites == null) || sites.size() == 0) ? null : sites.get(position);
  }

  /**
   * Only the flag is reset; dragPosition keeps its value but is ignored until the next moveItem
   * sets dragging again.
   */
  public void cancelDrag() { dragging = false; }

  /**
   * Moves an item by inserting it at the new place first and removing the old slot after, shifting
   * the removal index as needed: for [A,B,C,D,E], moving 1 to 3 inserts B at 4 and removes index
   * 1, giving [A,C,D,B,E]; moving 3 to 1 inserts D at 1 and removes index 4, giving [A,D,B,C,E].
   */
  public void moveItem(int draggedPosition, int target) {
    if (draggedPosition == target) { return; }

    dragPosition = target;

    HomeSite itemCache = getSite(draggedPosition);
    if (draggedPosition < target) {
      sites.add(target + 1, itemCache);
      sites.remove(draggedPosition);
    } else {
      sites.add(target, itemCache);
      sites.remove(draggedPosition + 1);
    }

    dragging = true;
    notifyDataSetChanged();
  }

  public synchronized void removeSite(int position) {
    sites.remove(position);
    notifyDataSetChanged();

    // The grid gets the removed index only after the list has already shrunk and the adapter has
    // been notified.
    gridView.scheduleReflow(position);
  }

  @Override
  public int getCount() { return sites == null ? 0 : sites.size(); }

  @Override
  public Object getItem(int index) { return getSite(index); }

  @Override
  public long getItemId(int index) { return index; }

  @Override
  public View getView(final int position, View view, ViewGroup parent) {
    view = LayoutInflater.from(context).inflate(R.layout.cl, null);
    ImageView  logoView   = (ImageView) view.findViewById(R.id.tm);
    TextView   titleView  = (TextView) view.findViewById(R.id.tn);
    ImageView  deleteView = (ImageView) view.findViewById(R.id.to);
    HomeSite   site       = getSite(position);
    String     siteId     = site.getSiteId();
    String     siteName   = site.getSiteName();
    String     siteIcon   = site.getSitePic();
    if (!TextUtils.isEmpty(siteName)) { titleView.setText(site.getSiteName()); }

    // The add tile is recognised only when it also sits at the last position; a SiteIdAdd item
    // anywhere else is drawn as a normal site.
    if (!(position == sites.size() - 1 && TextUtils.equals("SiteIdAdd", siteId))) {  // normal site object
      // Every tile except the current drop target while a drag is running.
      if (!dragging || position != dragPosition) {
        if (TextUtils.equals("SiteIdMore", siteId)) {
          deleteView.setVisibility(View.GONE);
        } else {
          deleteView.setImageResource(R.drawable.id);
          deleteView.setVisibility(View.VISIBLE);
        }
        titleView.setTextColor(context.getResources().getColor(R.color.s));

        String iconPath = String.format("%s/%s", KKApp.getAppContext().getFilesDir().toString(), "icon");
        if (!TextUtils.isEmpty(siteIcon)) {
          // Icons whose path lies under the app's files/icon directory are not loaded from that
          // path; the default drawable gg is shown instead.
          if (siteIcon.contains(iconPath)) {
            ImageLoader.loadImage(context, R.drawable.gg, logoView, R.drawable.gg, R.drawable.kf);
          } else {
            ImageLoader.loadImageWithPlaceholder(context, siteIcon, logoView, R.drawable.kf, R.drawable.gg);
          }
        } else {
          ImageLoader.loadImage(context, R.drawable.gg, logoView, R.drawable.gg, R.drawable.kf);
        }
      } else {
        // The drop target shows the kl placeholder with no title and no delete button.
        ImageLoader.loadImage(context, R.drawable.kl, logoView, R.drawable.gg, R.drawable.kf);
        deleteView.setVisibility(View.GONE);
        titleView.setText("");
      }

      // Each view captures its own position, so its delete button removes the index the tile was
      // drawn for.
      deleteView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          removeSite(position);
          SettingsManager.getInstance().setHomeSitesChanged(true);
        }
      });
    } else {
      titleView.setText("");
      // The add tile loads its picture with ke as both placeholder and error image, and its click
      // listener is cleared.
      ImageLoader.loadImageWithPlaceholder(context, site.getSitePic(), logoView, R.drawable.ke, R.drawable.ke);
      view.setOnClickListener(null);
      deleteView.setVisibility(View.GONE);
    }

    return view;
  }
}
