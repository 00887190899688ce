/*
 * Single-method listener whose onFinished reports that some operation has completed.
 */
package com.ixneren.cn17k.network;

public interface Callback {

	public void onFinished();
}
