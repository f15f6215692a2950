/*
 * Reads and writes single flags and strings in the private SharedPreferences file "data", with one
 * static setter/getter pair per key. Every method accepts a possibly null Context. With a null
 * Context, setters return false and getters return false or "", the same values they give when an
 * exception is caught. Setters use commit(), which writes synchronously and returns whether the
 * write succeeded, so their boolean result reflects the actual save.
 */
package com.milevik.qixinginfo.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
	/**
	 * 设置用户是否同意
	 */
	public static boolean setAgreeMent(Context context,boolean agree_ment) {
		// A null context returns false without touching storage, so false from a setter does not
		// always mean a write was tried.
		if(context == null)
			return false;
		try {
			// MODE_PRIVATE limits the file to this app, and every key in this class shares the
			// same "data" file.
			SharedPreferences prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);		
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("agree_ment", agree_ment);
			// commit() blocks until the value is written and reports success; apply() would give
			// nothing to return here.
			return editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
			return false;

		}
	}

	/**
	 * The default is false, so an absent key, a null context and a read error all look like "not
	 * agreed".
	 */
	public static boolean getAgreeMent(Context context){
		if(context == null) {
			return false;
		}
		boolean isAgree = false;
		try {
			SharedPreferences prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);
			isAgree = prefs.getBoolean("agree_ment", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isAgree;
	}

	/**
	 * Stored under "app_gray". A value that was never written reads back as false.
	 */
	public static boolean setAppGray(Context context, boolean isAppGray){
		if(context == null)
			return false;
		try {
			SharedPreferences prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("app_gray", isAppGray);
			return editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean getAppGray(Context context){
		if(context == null) {
			return false;
		}
		boolean isAppGray = false;
		try {
			SharedPreferences prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);
			isAppGray = prefs.getBoolean("app_gray", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isAppGray;
	}

	/**
	 * Stored under "sizeFollowSys". Like the other flags, it reads back false when never written.
	 */
	public static boolean setSizeFollowSys(Context context, boolean sizeFollowSys){
		if(context == null)
			return false;
		try {
			SharedPreferences prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("sizeFollowSys", sizeFollowSys);
			return editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean getSizeFollowSys(Context context){
		if(context == null) {
			return false;
		}
		boolean sizeFollowSys = false;
		try {
			SharedPreferences prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);
			sizeFollowSys = prefs.getBoolean("sizeFollowSys", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sizeFollowSys;
	}

	/**
	 * The boolean result and the text in "PingIpContent" are saved by two separate commits, so
	 * they can disagree if one of them fails.
	 */
	public static boolean setPingIpResult(Context context,boolean pingResult) {
		if(context == null)
			return false;
		try {
			SharedPreferences prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("PingIpResult", pingResult);
			return editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
			return false;

		}
	}

	public static boolean getPingIpResult(Context context){
		if(context == null) {
			return false;
		}
		boolean IpResult = false;
		try {
			SharedPreferences prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);
			IpResult = prefs.getBoolean("PingIpResult", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return IpResult;
	}

	/**
	 * Passing null to putString removes the key, after which getPingIpContent returns "".
	 */
	public static boolean setPingIpContent(Context context,String pingContent) {
		if(context == null)
			return false;
		try {
			SharedPreferences prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("PingIpContent", pingContent);
			return editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
			return false;

		}
	}

	/**
	 * An empty string is returned both when nothing is stored and when context is null.
	 */
	public static String getPingIpContent(Context context){
		if(context == null) {
			return "";
		}
		String IpContent = "";
		try {
			SharedPreferences prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);
			IpContent = prefs.getString("PingIpContent", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return IpContent;
	}

	/**
	 * The start time is kept as opaque text. Nothing here parses or checks it, so writers and
	 * readers must agree on its format.
	 */
	public static boolean setRequestStartTime(Context context,String startTime) {
		if(context == null)
			return false;
		try {
			SharedPreferences prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("request_start_time", startTime);
			return editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
			return false;

		}
	}

	public static String getRequestStartTime(Context context){
		if(context == null) {
			return "";
		}
		String timeStart = "";
		try {
			SharedPreferences prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);
			timeStart = prefs.getString("request_start_time", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timeStart;
	}

	/**
	 * The timeout is kept as a String under "request_time_out". Callers convert it themselves.
	 */
	public static boolean setRequestTimeOut(Context context,String timeOut) {
		if(context == null)
			return false;
		try {
			SharedPreferences prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("request_time_out", timeOut);
			return editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
			return false;

		}
	}

	public static String getRequestTimeOut(Context context){
		if(context == null) {
			return "";
		}
		String timeOut = "";
		try {
			SharedPreferences prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);
			timeOut = prefs.getString("request_time_out", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timeOut;
	}

	/**
	 * Stored under "net_type". The getter returns "" when the key is unset.
	 */
	public static boolean setNetType(Context context,String netType) {
		if(context == null)
			return false;
		try {
			SharedPreferences prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("net_type", netType);
			return editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
			return false;

		}
	}

	public static String getNetType(Context context){
		if(context == null) {
			return "";
		}
		String netType = "";
		try {
			SharedPreferences prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);
			netType = prefs.getString("net_type", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return netType;
	}

	/**
	 * Stored under "UTDeviceToken". As with the other string setters, a null token removes the
	 * entry.
	 */
	public static boolean setUTDeviceToken(Context context,String deviceToken) {
		if(context == null)
			return false;
		try {
			SharedPreferences prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("UTDeviceToken", deviceToken);
			return editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static String getUTDeviceToken(Context context){
		if(context == null) {
			return "";
		}
		String deviceToken = "";
		try {
			SharedPreferences prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);
			deviceToken = prefs.getString("UTDeviceToken", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceToken;
	}
}
