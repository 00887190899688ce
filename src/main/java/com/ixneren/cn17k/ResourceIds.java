/*
 * Re-exports the ad view's styleable attribute array, so code can reach it through a fixed class.
 */
package com.ixneren.cn17k;

/**
 * Resource ids that the views look up under their own names.
 */
public final class ResourceIds {

	public static final class Styleable {
		/** Index 0 is the ad slot id (attribute advId). */
		public static final int[] adviewstyle = R.styleable.adviewstyle;
	}
}
