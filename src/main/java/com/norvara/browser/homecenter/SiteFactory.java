/*
 * Builds the two special home-grid entries, add and more, each with a fixed id string that
 * LogoItem.onClick matches, a bundled asset icon and the caller's order.
 */
package com.norvara.browser.homecenter;

import com.norvara.browser.kklibrary.bean.db.HomeSite;

public class SiteFactory {
	public static HomeSite createAddSite(long order){
		HomeSite ret = new HomeSite("SiteIdAdd", " ", null, "file:///android_asset/add.png", order,
				false);
		return ret;
	}
	
	public static HomeSite createMoreSite(long order){
		HomeSite ret = new HomeSite("SiteIdMore", "More", null, "file:///android_asset/more.png", order,
				false);
		return ret;
	}
}
