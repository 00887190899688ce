/*
 * Serializable feed record held in public fields: title, description, rating, call-to-action text,
 * landing URL, an IconInfo and a ScreenshotsInfo. toString prints the nested parts through their
 * own toString.
 */
package com.ixneren.cn17k.beans;

import java.io.Serializable;

public class FeedInfo implements Serializable {
	public IconInfo icon;
	public ScreenshotsInfo screenshots;
	public String rating;
	public String title;
	public String description;
	public String cta;
	public String landingURL;

	public static class IconInfo {
		public String url;
		public String aspectRatio;
		/**
		 * Size and aspect ratio are kept as strings, and nothing here parses them.
		 */
		public String height;
		public String width;

		@Override
		public String toString() {
			return "IconInfo{" + "url='" + url + '\'' + ", aspectRrtio='"
					+ aspectRatio + '\'' + ", height='" + height + '\''
					+ ", width='" + width + '\'' + '}';
		}
	}

	/**
	 * ScreenshotsInfo repeats the link, action, rating, title and description fields of the outer
	 * record as its own public strings.
	 */
	public static class ScreenshotsInfo {
		public String landingUrl;
		public String cta;
		public String rating;
		public String  title;
        public String description;
		@Override
		public String toString() {
			return "ScreenshotsInfo{" + "landingURL='" + landingUrl + '\''
					+ ", cta='" + cta + '\'' + ", rating='" + rating + '\''
					+ ", title='" + title + '\'' + '}';
		}
	}

	@Override
	public String toString() {
		return "FeedInfo{" + "title='" + title + '\'' + ", icon=" + icon
				+ ", screenshots=" + screenshots + ", description='"
				+ description + '\'' + ", cta='" + cta + '\'' + ", rating='"
				+ rating + '\'' + ", landingURL='" + landingURL + '\'' + '}';
	}
}
