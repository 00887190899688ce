/*
 * Serializable description of one advertisement entry: an image URL, a quote URL, a weight, an
 * imgcirculation value, an adurltype code and an sdkId. All are plain fields with getters and
 * setters.
 */
package com.ixneren.cn17k.beans;

import java.io.Serializable;

public class AdvertisementUrl implements Serializable {
	private static final long serialVersionUID = 1L;

	private String quoteUrl;
	/**
	 * AdvertisementData.hasUrlCache looks this up in the image loader's disk cache, and a null or
	 * empty value is skipped there.
	 */
	private String imageUrl;
	/**
	 * This is the relative chance in AdvertisementData.getSelectWeightUrl, which multiplies it by
	 * ten. An entry with weight 0 is never drawn. If no entry in a list has a positive weight, the
	 * first entry is used.
	 */
	private int weight;
	private int imgcirculation;
	private int adurltype;
	private String sdkId;

	public int getAdurltype() {
		return adurltype;
	}
	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * @return the imgcirculation
	 */
	public int getImgcirculation() {
		return imgcirculation;
	}

	public String getQuoteUrl() {
		return quoteUrl;
	}
 
	/**
	 * @return the sdkId
	 */
	public String getSdkId() {
		return sdkId;
	}

	public int getWeight() {
		return weight;
	}

	public void setAdurltype(int adurltype) {
		this.adurltype = adurltype;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * @param imgcirculation
	 *            the imgcirculation to set
	 */
	public void setImgcirculation(int imgcirculation) {
		this.imgcirculation = imgcirculation;
	}

	public void setQuoteUrl(String quoteUrl) {
		this.quoteUrl = quoteUrl;
	}
 
	/**
	 * @param sdkId
	 *            the sdkId to set
	 */
	public void setSdkId(String sdkId) {
		this.sdkId = sdkId;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	@Override
	public String toString() {
		return "AdvertisementUrl{" + "imageUrl='" + imageUrl + '\''
				+ ", quoteUrl='" + quoteUrl + '\'' + ", weight=" + weight
				+ ", imgcirculation=" + imgcirculation + ", adurltype="
				+ adurltype + ", sdkId='" + sdkId + '\'' + '}';
	}
}
