/*
 * Keeps the home-page tiles and the downloadable site catalogues in the local database, as a
 * process-wide singleton. HomeSite rows hold the ordered tiles, including More and Add entries,
 * and the Add entry's order caps how many sites fit. SiteInfo rows hold catalogue sites per type,
 * and SiteListVersion rows hold each type's last saved version. fetchSiteList records the stored
 * version in currentVersion, and the reply travels through SiteListCallback and
 * VersionUpdateRunnable back into saveSiteList and updateSiteInfos. cachedSites is filled by
 * initDefaultSites or getSites and is dropped only by clearCache.
 */
package com.norvara.browser.homecenter.sitelist;

import android.content.Context;
import android.text.TextUtils;

import com.norvara.browser.KKApp;
import com.norvara.browser.homecenter.SiteFactory;
import com.norvara.browser.homecenter.customlogo.JsonUtils;
import com.norvara.browser.homecenter.sitelist.recommand.exception.HomeSiteExistException;
import com.norvara.browser.homecenter.sitelist.recommand.exception.OutOfMaxNumberException;
import com.norvara.browser.kklibrary.bean.Site;
import com.norvara.browser.kklibrary.bean.SiteList;
import com.norvara.browser.kklibrary.bean.db.HomeSite;
import com.norvara.browser.kklibrary.bean.db.SiteInfo;
import com.norvara.browser.kklibrary.bean.db.SiteListVersion;
import com.norvara.browser.kklibrary.bean.events.SyncHomeSiteEvent;
import com.norvara.browser.kklibrary.callback.ResultCallback;
import com.norvara.browser.kklibrary.db.DatabaseHelper;
import com.norvara.browser.kklibrary.db.HomeSiteDao;
import com.norvara.browser.kklibrary.db.SiteInfoDao;
import com.norvara.browser.kklibrary.db.SiteListVersionDao;
import com.norvara.browser.kklibrary.network.api.ApiServiceProxy;
import com.norvara.browser.kklibrary.utils.ListUtils;
import com.norvara.browser.kklibrary.utils.LocaleHelper;
import com.norvara.browser.manager.SettingsManager;
import com.norvara.browser.push.site.SiteCallback;
import com.norvara.browser.utils.UrlUtils;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import okio.BufferedSource;
import okio.Okio;

import org.greenrobot.eventbus.EventBus;

public class SiteListManager {

  private static SiteListManager instance;

  /**
   * Cache of tiles; addSite, insertSites and replaceSites write the database without updating it.
   */
  private List<HomeSite> cachedSites   = null;
  /**
   * Package-visible so VersionUpdateRunnable can compare a fetched version against it; each
   * fetchSiteList call overwrites it, and it is null when the type has no stored version.
   */
  String  currentVersion = null;
  private Context        context       = KKApp.getAppContext();

  private SiteListManager() {}

  /**
   * Double-checked locking creates the single instance on first use.
   */
  public static SiteListManager getInstance() {
    if (instance == null) {
      synchronized (SiteListManager.class) {
        if (instance == null) { instance = new SiteListManager(); }
      }
    }
    return instance;
  }

  private List<HomeSite> loadSitesFromAssets(String channelId) throws IOException {
    // Reads the asset HpageSite_<channelId>.txt, e.g. HpageSite_en.txt for en, as UTF-8 JSON;
    // try-with-resources closes the stream even if parsing throws.
    try (BufferedSource source = Okio.buffer(Okio.source(context.getAssets().open("HpageSite_" + channelId + ".txt")))) {
      return JsonUtils.fromJson(source.readUtf8(),
        new TypeToken<List<HomeSite>>() { }.getType());
    }
  }

  public void fetchSiteList(final int type) {
    try {
      SiteListVersionDao dbHelper  = SiteListVersionDao.getInstance(DatabaseHelper.getInstance(context));
      SiteListVersion   siteVer    = dbHelper.findByType(type);
      currentVersion = siteVer != null ? siteVer.getVersion() : null;

      // The request carries the stored version, or null, together with the type; Retrofit's
      // enqueue delivers the reply asynchronously to SiteListCallback.
      ApiServiceProxy.getInstance().getSiteList(currentVersion, type).enqueue(new SiteListCallback(this, type));
    } catch (SQLException e) {
      // On a database error no request is sent.
      e.printStackTrace();
    }
  }

  /**
   * get loaded site list and remove sites exist in homecenter
   *
   * @param type    site list type
   * @param callback callback
   */
  public void loadFilteredSites(final int type, final ResultCallback<List<Site>> callback) {
    try {
      SiteInfoDao siteCommonDao = SiteInfoDao.getInstance(DatabaseHelper.getInstance(context));
      List<Site> siteList = siteCommonDao.listSitesByType(type);
      List<Site> loadedSites = new ArrayList<>();
      for (Site site : siteList) {
        // isSiteExists reads all home tiles again for each catalogue site, and any SQLException it
        // throws goes to onError.
        if (!isSiteExists(site)) { loadedSites.add(site); }
      }
      callback.onSuccess(loadedSites);
    } catch (Exception e) {
      callback.onError(e);
    }
  }

  public void saveSiteList(final int type, final SiteListVersion siteVer, final SiteList siteList, final ResultCallback<Void> callback) {
    try {
      final SiteInfoDao siteCommonDao = SiteInfoDao.getInstance(DatabaseHelper.getInstance(context));
      SiteListVersionDao dbHelper  = SiteListVersionDao.getInstance(DatabaseHelper.getInstance(context));

      // Deleting and inserting in one transaction means a type's sites are either replaced as a
      // whole or left as they were.
      siteCommonDao.runInTransaction(new Callable<Void>() {
        @Override
        public Void call() throws Exception {
          siteCommonDao.deleteByType(type);
          siteCommonDao.insertSites(siteList.getSiteList(), type);
          return null;
        }
      });

      // one version row per type: a fresh SiteListVersion has no id, so the stored row is looked up by type
      SiteListVersion stored = dbHelper.findByType(type);
      if (stored == null) {
        // The version row is written after the transaction has committed, in its own statements.
        dbHelper.create(siteVer);
      } else {
        stored.setVersion(siteVer.getVersion());
        dbHelper.update(stored);
      }

      callback.onSuccess(null);
    } catch (Exception e) {
      callback.onError(e);
    }
  }

  public void loadSites(final int type, SiteCallback callback) {
    try {
      SiteInfoDao dao = SiteInfoDao.getInstance(DatabaseHelper.getInstance(context));
      List<Site> sites = dao.listSitesByType(type);
      // An empty or missing list goes to onEmpty rather than onLoaded; a null callback is accepted
      // in every branch.
      if (ListUtils.isEmpty(sites)) {
        if (null != callback) { callback.onEmpty(); }
      } else {
        if (null != callback) { callback.onLoaded(sites); }
      }
    } catch (Exception e) {
      if (null != callback) { callback.onError(e); }
    }
  }

  public void initDefaultSites(String localizedLang, String language, String country) throws IOException, SQLException {
    // The three locale parts are reduced to one code, which picks the asset file.
    String countryCode = LocaleHelper.resolveLocale(localizedLang, language, country);
    cachedSites = loadSitesFromAssets(countryCode);
    int size = cachedSites.size();
    // More and Add are created with size and size+1, e.g. 8 and 9 when the asset holds 8 sites.
    cachedSites.add(SiteFactory.createMoreSite(size));
    cachedSites.add(SiteFactory.createAddSite(size + 1));
    // Sorted by ascending order so both the cache and the inserted rows follow tile order.
    Collections.sort(cachedSites, new Comparator<HomeSite>() {
      @Override
      public int compare(HomeSite lhs, HomeSite rhs) {
        return (int) (lhs.getOrder() - rhs.getOrder());
      }
    });

    final HomeSiteDao homeSiteDao = HomeSiteDao.getInstance(DatabaseHelper.getInstance(context));
    // One transaction clears home tiles, stored versions and catalogue sites, then inserts the
    // defaults; with the versions gone, the next fetch of each type sends a null version.
    homeSiteDao.runInTransaction(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        homeSiteDao.deleteAll();

        SiteListVersionDao.getInstance(DatabaseHelper.getInstance(context)).deleteAll();

        SiteInfoDao.getInstance(DatabaseHelper.getInstance(context)).deleteAll();

        for (HomeSite site : cachedSites) {
          homeSiteDao.create(site);
        }
        return null;
      }
    });

    // Reached only after the transaction succeeds; an exception before this line leaves the flag
    // unset.
    SettingsManager.getInstance().markDefaultSitesLoaded();
  }

  public void insertSites(final List<HomeSite> sites) {
    try {
      final HomeSiteDao homeSiteDao = HomeSiteDao.getInstance(DatabaseHelper.getInstance(context));
      homeSiteDao.runInTransaction((new Callable<Void>() {
        @Override
        public Void call() throws Exception {
          homeSiteDao.deleteAll();
          // A null or empty list leaves the table empty.
          if (!ListUtils.isEmpty(sites)) {
            for (int i = 0; i < sites.size(); i++) { homeSiteDao.create(sites.get(i)); }
          }
          return null;
        }
      }));
    } catch (SQLException e) {
      // The error is printed and not rethrown.
      e.printStackTrace();
    }
  }

  public boolean isSiteExists(Site site) throws SQLException {
    List<HomeSite> sites = loadSitesFromDb();
    if (ListUtils.isEmpty(sites)) { return false; }

    String siteId = site.getSiteId();
    String siteUrl = site.getSiteAddr();
    for (HomeSite s : sites) {
      // A match on a non-empty site id, or on the URL as judged by UrlUtils.isSameUrl, counts as
      // existing.
      if (!TextUtils.isEmpty(s.getSiteId()) && ListUtils.isEqual(s.getSiteId(), siteId)) { return true; }

      if (UrlUtils.isSameUrl(s.getSiteAddr(), siteUrl)) { return true; }
    }
    return false;
  }

  public boolean addSite(Site site, boolean inTop)
    throws SQLException, OutOfMaxNumberException, HomeSiteExistException {

    final HomeSiteDao homeSiteDao = HomeSiteDao.getInstance(DatabaseHelper.getInstance(context));

    // A missing address or name returns false without throwing, as does a missing Add tile.
    if (site.getSiteAddr() == null || site.getSiteName() == null) { return false; }

    HomeSite addBtn = homeSiteDao.findBySiteId("SiteIdAdd");
    if (addBtn == null) { return false; }

    // the add button's order limits how many sites can be added
    long addOrder = addBtn.getOrder();
    // No site is added once the Add tile is at order 19 or more; at 18, one more site fits and Add
    // moves to 19.
    if (addOrder >= 19) { throw new OutOfMaxNumberException(); }

    if (isSiteExists(site)) { throw new HomeSiteExistException(); }

    // add the site and add button
    HomeSite siteObj = new HomeSite(site, addOrder, inTop);
    homeSiteDao.create(siteObj);
    homeSiteDao.updateOrder(addBtn, addOrder + 1);

    // notify data change
    SettingsManager.getInstance().setHomeSitesChanged(true);
    // Listeners learn of the change through SyncHomeSiteEvent; cachedSites is left unchanged.
    EventBus.getDefault().post(new SyncHomeSiteEvent());
    return true;
  }

  public List<HomeSite> getSites() {
    // Reloads from the database when the cache is null or empty; on a database error the old
    // value, possibly null, is returned.
    if (ListUtils.isEmpty(cachedSites)) {
      try {
        cachedSites = loadSitesFromDb();
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }

    return cachedSites;
  }

  public void replaceSites(List<HomeSite> sites) throws SQLException {
    HomeSiteDao homeSiteDao = HomeSiteDao.getInstance(DatabaseHelper.getInstance(context));
    // Delete and createAll run as separate calls, not inside a transaction.
    homeSiteDao.deleteAll();
    homeSiteDao.createAll(sites);
    EventBus.getDefault().post(new SyncHomeSiteEvent());
  }

  public List<HomeSite> loadSitesFromDb() throws SQLException {
    HomeSiteDao homeSiteDao = HomeSiteDao.getInstance(DatabaseHelper.getInstance(context));
    return homeSiteDao.findAllOrdered();
  }

  public void resetAddButton() throws SQLException {
    HomeSiteDao homeSiteDao = HomeSiteDao.getInstance(DatabaseHelper.getInstance(context));
    // Removing Add first means count covers only the remaining tiles, so Add is recreated with
    // that count, e.g. createAddSite(12) when 12 tiles remain.
    homeSiteDao.deleteBySiteId("SiteIdAdd");
    long amount = homeSiteDao.count();
    homeSiteDao.create(SiteFactory.createAddSite(amount));
  }

  public void updateSiteInfos() throws SQLException {
    HomeSiteDao homeDao = HomeSiteDao.getInstance(DatabaseHelper.getInstance(context));
    List<HomeSite> sites = homeDao.findAllOrdered();
    if (!ListUtils.isEmpty(sites)) {
      SiteInfoDao siteDao = SiteInfoDao.getInstance(DatabaseHelper.getInstance(context));
      for (HomeSite site : sites) {
        // Tiles with a matching catalogue entry, by id or address, are rebuilt from that entry
        // keeping their row id and order; tiles without a match are left unchanged.
        SiteInfo siteInfo = siteDao.findByIdOrAddress(site);
        if (siteInfo != null) {
          // inTop is passed as false for every rebuilt tile.
          HomeSite updated = new HomeSite(siteInfo, site.getId(), site.getOrder(), false);
          homeDao.update(updated);
        }
      }
    }
  }

  /**
   * Dropping the cache makes the next getSites read the database.
   */
  public void clearCache() { if (cachedSites != null) { cachedSites = null; } }
}
