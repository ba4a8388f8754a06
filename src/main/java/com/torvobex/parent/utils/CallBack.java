package com.torvobex.parent.utils;

/**
 * async task callback method and mostly used to update UI thread
 */

public interface CallBack {
	/**
	 * In the route tasks, response is a list of VehicleLocationMarker, or the unchanged response
	 * when nothing came back.
	 */
	public void requestCompleted(Object response);
}
