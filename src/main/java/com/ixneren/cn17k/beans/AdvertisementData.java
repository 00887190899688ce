/*
 * Describes one advertisement slot: its id, a type code, showTime and showChapterCount values, an
 * availability flag, info text and a list of candidate AdvertisementUrl entries. It implements
 * IBookbase, yet every book accessor shown here returns null or 0. getSelectWeightUrl picks one
 * candidate at random in proportion to its weight and relies on hasWeight to decide whether a
 * weighted draw is possible. hasUrlCache checks the image loader's disk cache for every candidate
 * image.
 */
package com.ixneren.cn17k.beans;

import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Random;

public class AdvertisementData implements IBookbase, Serializable {
	private static final long serialVersionUID = 1L;

	private String advId;
	private int type;
	private List<AdvertisementUrl> urlsdata;
	private long showTime;
	private int showChapterCount;
	private int isavailable;
	private String info;

	public String getAdvId() {
		return advId;
	}

	/**
	 * This and the other book accessors below carry no data for an advertisement and return null
	 * or 0.
	 */
	public BookType getBookType() {
		return null;
	}

	@Override
	public String getCover() {
		return null;
	}

	public int getCoverResourceId() {
		return 0;
	}

	@Override
	public long getDate() {
		return 0;
	}

	public String getDesc() {
		return null;
	}

	public String getInfo() {
		return info;
	}

	public int getIsavailable() {
		return isavailable;
	}

	@Override
	public String getName() {
		return null;
	}

	public String getPinYinHeadChar() {
		return null;
	}

	/**
	 * 随机获取一条展示的广告
	 */
	public AdvertisementUrl getSelectWeightUrl() {
		// Weighted draw: each weight is scaled by ten and the candidates take consecutive ranges.
		// With weights 2, 0 and 3, allWeight is 5 and index falls in 1..50. The running sums are
		// 20, 20 and 50, so index 1..20 picks the first entry and 21..50 the third. A zero-weight
		// entry adds nothing to the sum, so it is never picked.
		if (hasWeight()) {
			int allWeight = 0;
			for (AdvertisementUrl url : urlsdata) {
				allWeight += url.getWeight();
			}
			// nextInt(n) gives 0..n-1, and the +1 shifts this to 1..n. That is why the comparison
			// below is index <= sum.
			int index = new Random().nextInt(allWeight * 10) + 1;
			int sum = 0;
			for (int i = 0; i < urlsdata.size(); i++) {
				sum += urlsdata.get(i).getWeight() * 10;
				if (index <= sum)
					return urlsdata.get(i);
			}
		}
		// Falls back to the first entry when no weight is positive, and to null when the list is
		// null or empty.
		return (urlsdata == null || urlsdata.isEmpty()) ? null : urlsdata
				.get(0);
	}

	public int getShowChapterCount() {
		return showChapterCount;
	}

	public long getShowTime() {
		return showTime;
	}

	public int getType() {
		return type;
	}

	public List<AdvertisementUrl> getUrlsdata() {
		return urlsdata;
	}

	/**
	 * Returns true for a null or empty list and skips entries whose image URL is blank. It returns
	 * false at the first image URL missing from the image loader's disk cache.
	 */
	public boolean hasUrlCache() {

		if (urlsdata == null || urlsdata.isEmpty())
			return true;
		for (AdvertisementUrl url : urlsdata) {
			String imgUrl = url.getImageUrl();
			if (!TextUtils.isEmpty(imgUrl)) {
				if (DiskCacheUtils.findInCache(imgUrl, ImageLoader.getInstance().getDiskCache()) == null) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * True as soon as at least one entry has a positive weight. For a null or empty list, or all
	 * weights at 0 or below, it is false.
	 */
	public boolean hasWeight() {
		if (urlsdata == null || urlsdata.isEmpty())
			return false;
		for (AdvertisementUrl url : urlsdata) {
			if (url.getWeight() > 0)
				return true;
		}
		return false;
	}

	public void setAdvId(String advId) {
		this.advId = advId;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setIsavailable(int isavailable) {
		this.isavailable = isavailable;
	}

	public void setShowChapterCount(int showChapterCount) {
		this.showChapterCount = showChapterCount;
	}

	public void setShowTime(long showTime) {
		this.showTime = showTime;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUrlsdata(List<AdvertisementUrl> urlsdata) {
		this.urlsdata = urlsdata;
	}

	@Override
	public String toString() {
		return "AdvertisementData{" + "advId='" + advId + '\'' + ", type="
				+ type + ", urlsdata=" + urlsdata + ", showTime=" + showTime
				+ ", showChapterCount=" + showChapterCount + ", isavailable="
				+ isavailable + ", info='" + info + '\'' + '}';
	}
}
