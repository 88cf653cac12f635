/*
 * Parses a packet's expand JSON into a Point2Point.Info.
 */
package com.prinodor.sdk.util;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.Point2Point;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	private static final String TAG = "JsonUtil";

	public static Point2Point.Info formJson(String json) {
		Point2Point.Info info = new Point2Point.Info();
		try {
			JSONObject object = new JSONObject(json);
			// Missing keys give 0; {"position":4,"timestamp":1100} gives 4 and 1100.
			info.position = object.optInt("position");
			info.timestamp = object.optLong("timestamp");
		} catch (JSONException e) {
			// Bad JSON is logged, and the Info comes back with both fields 0.
			MLog.e(TAG, "bad json: " + json);
		}
		return info;
	}
}
