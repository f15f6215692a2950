/*
 * Device and app details for a report. Each setter stores its value in a field and also under a
 * fixed key in BaseData's map. So only values that were set reach the JSON, and the keys
 * ("appversion", "deviceID", "ostype") differ from the field names.
 */
package com.d.a.data;

public class DeviceData extends BaseData  {


	/**
	 * The default "android" stays in the field only; the JSON gets "ostype" once setOsType is
	 * called.
	 */
	private String osType = "android"; //系统类型

	private String appVersion; 	  //	用户程序的版本
	private String name;          //  名称
	private String deviceId;  //	机器ID
    private String brand;  //	厂商
	private String model;          // 机型
	/**
	 * Primitive int, so getNetwork returns 0, not null, before setNetwork is called.
	 */
	private int network;	      //	int：网络类型
	private boolean isPortrait;   //是否竖屏
	private boolean isRoot;   //是否root
	private Long freeDiskSpace;   //剩余磁盘空间
	private Long freeRam;  //剩余运行内存
	private String appName; 	  //	用户程序的名称
	private Integer appVersionCode; //用户程序的版本号

	public Integer getNetwork() {
		return network;
	}
	
	
	public Long getFreeDiskSpace() {
		return freeDiskSpace;
	}

	public Long getFreeRam() {
		return freeRam;
	}

	public String getAppName() {
		return appName;
	}

	/**
	 * The long is boxed to Long, which putJsonField writes as a number.
	 */
	public void setFreeDiskSpace(long freeDiskSpace) {
		this.freeDiskSpace = freeDiskSpace;
		put("freeDiskSpace",getFreeDiskSpace());
	}

	public void setFreeRam(long freeRam) {
		this.freeRam = freeRam;
		put("freeRam",getFreeRam());
	}

	public void setRoot(boolean root) {
		isRoot = root;
		put("isRoot",isRoot);
	}


	public void setPortrait(boolean portrait) {
		isPortrait = portrait;
		put("isPortrait",isPortrait);
	}


	public void setAppName(String appName) {
		this.appName = appName;
		put("appname",appName);
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
		put("appversion",appVersion);
	}
	
	public void setName(String name) {
		this.name = name;
		put("name",name);
	}


	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
		put("deviceID",deviceId);
	}


	public void setBrand(String brand) {
		this.brand = brand;
		put("brand",brand);
	}

	public void setModel(String model) {
		this.model = model;
		put("model",model);
	}

	public void setOsType(String osType) {
		this.osType = osType;
		put("ostype",osType);
	}

	
	public void setNetwork(int network) {
		this.network = network;
		put("network",getNetwork());
	}






	/**
	 * A null version code is stored in the map but skipped when serialized.
	 */
	public void setAppVersionCode(Integer appVersionCode) {
		this.appVersionCode = appVersionCode;
		put("appversioncode",appVersionCode);
	}


}
