/*
 * The top-level event in a report. Setters store strings and the type under their field names,
 * while viewPort, data and deviceData become nested JSON objects. CrashReporter submits lists of
 * these.
 */
package com.d.a.data;

public  class EventData extends BaseData{

	private String currentRoute;	   // 当前路由
	private String currentURL; 	       // 页面路径
	private String refererURL; 	       // 来源页面路径
	private String refererRoute;	   // 前一路由
	private String sessionID;	   // 会话ID
	private String userAgent;	   // 浏览器UA
	private String version;	       // 版本
	private String clientID; 	   // 客户端ID
	private String messageID; 	   // 消息ID
	private String token; // 令牌
	/**
	 * setType boxes this to Integer, so it serializes as a number.
	 */
	private int type; // 类型

	private  ViewPort viewPort;    //数据
	private  MessageData data;    //数据
	/**
	 * Declared as Object, but the JSON includes it only through toJsonString, as raw
	 * String.valueOf text.
	 */
	private  Object userData;    //用户自定义信息 嵌套的json

	private DeviceData deviceData; //设备信息


	public MessageData getData() {
		return data;
	}

	public String getMessageID() {
		return messageID;
	}

	public ViewPort getViewPort() {
		return viewPort;
	}


	public DeviceData getDeviceData() {
		return deviceData;
	}


	/**
	 * Pass JSON text such as "{\"k\":1}"; toJsonString inserts it unquoted, so it must be valid
	 * JSON for the output to parse.
	 */
	public  void setUserData(Object userData) {
		this.userData = userData;
		put("userData",userData);
	}


	/**
	 * The reference is stored and converted at serialization time, so later changes to the
	 * MessageData still appear.
	 */
	public  void setData(MessageData data) {
		this.data = data;
		put("data",data);
	}

	public void setViewPort(ViewPort viewPort) {
		this.viewPort = viewPort;
		put("viewPort",viewPort);
	}

	
	public void setDeviceData(DeviceData deviceData) {
		this.deviceData = deviceData;
		put("deviceData",deviceData);
	}
	
	
	public void setClientID(String clientID) {
		this.clientID = clientID;
		put("clientID",clientID);
	}
	public void setCurrentRoute(String currentRoute) {
		this.currentRoute = currentRoute;
		put("currentRoute",currentRoute);
	}

	public void setRefererURL(String refererURL) {
		this.refererURL = refererURL;
		put("refererURL",refererURL);
	}

	public void setMessageID(String messageID) {
		this.messageID = messageID;
		put("messageID",messageID);
	}
	public void setCurrentURL(String currentURL) {
		this.currentURL = currentURL;
		put("currentURL",currentURL);
	}

	public void setRefererRoute(String refererRoute) {
		this.refererRoute = refererRoute;
		put("refererRoute",refererRoute);
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
		put("sessionID",sessionID);
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
		put("userAgent",userAgent);
	}

	public void setToken(String token) {
		this.token = token;
		put("token",token);
	}

	public void setVersion(String version) {
		this.version = version;
		put("version",version);
	}


	public void setType(int type) {
		this.type = type;
		put("type",type);
	}


	
	
}
