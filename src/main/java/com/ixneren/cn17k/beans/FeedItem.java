/*
 * One feed row holding display strings (logo, title, description, link, ad image, button text), an
 * isAd flag, an IMvNativeAd object and an isShown flag. Fields are public and also have getters
 * and setters, so either route changes the same value.
 */
package com.ixneren.cn17k.beans;

import com.mediav.ads.sdk.interfaces.IMvNativeAd;

import java.io.Serializable;

public class FeedItem implements Serializable {
	/**
	 * A new item starts with isAd false and no native ad. setAd and setIsAd are independent, so
	 * the flag and the object can disagree unless both are set.
	 */
	public FeedItem() {
		isAd = false;
		ad = null;
	}

	public String logo;

	public String title;

	public String desc;

	public String link;

	public String adimg;

	public String btntext;

	public boolean isAd;

	public IMvNativeAd ad;

	public IMvNativeAd getAd() {
		return ad;
	}

	public String getAdimg() {
		return adimg;
	}

	public String getBtntext() {
		return btntext;
	}

	public String getDesc() {
		return desc;
	}

	public String getLink() {
		return link;
	}

	public String getLogo() {
		return logo;
	}

	public String getTitle() {
		return title;
	}

	public boolean isAd() {
		return isAd;
	}

	public void setAd(IMvNativeAd ad) {
		this.ad = ad;
	}

	public void setAdimg(String adimg) {
		this.adimg = adimg;
	}

	public void setBtntext(String btntext) {
		this.btntext = btntext;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setIsAd(boolean isad) {
		this.isAd = isad;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return "FeedItem{" + "logo='" + logo + '\'' + ", title='" + title
				+ '\'' + ", desc='" + desc + '\'' + ", link='" + link + '\''
				+ ", adimg='" + adimg + '\'' + ", btntext='" + btntext + '\''
				+ ", isAd=" + isAd + ", ad=" + ad + ", isShown=" + isShown
				+ '}';
	}

	/**
	 * isShown is declared after toString but printed by it, and defaults to false.
	 */
	public boolean isShown;

	public boolean isShown() {
		return isShown;
	}

	public void setIsShown(boolean isshow) {
		this.isShown = isshow;
	}

}
