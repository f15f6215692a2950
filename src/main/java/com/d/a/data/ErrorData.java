/*
 * Error details: message, file, stack trace, line and page timing values. Each setter mirrors its
 * value into BaseData under a short key such as "err", "trace" or "line".
 */
package com.d.a.data;

/**
 * 错误信息
 */
public  class ErrorData extends BaseData{

	private String errorMessage; //	错误消息
	private String fileName;	   //	文件或函数名
	private String stackTrace;	   //	异常堆栈
	private Integer lineNumber;    //	异常行号
	/**
	 * Boxed types let unset timings stay null; a null passed to a setter is stored but left out of
	 * the JSON.
	 */
	private Float loadTime ;       //	页面加载时长
	private Long viewTime;         //	页面显示时长
	private Float hideTime;        //	页面隐藏时长
	private Float fps;             //  帧率
	



	public Integer getLineNumber() {
		return lineNumber;
	}


	public Float getLoadTime() {
		return loadTime;
	}


	public Long getViewTime() {
		return viewTime;
	}


	public Float getFps() {
		return fps;
	}


	public void setLoadTime(Float loadTime) {
		this.loadTime = loadTime;
		put("load",getLoadTime());
	}


	public void setViewTime(Long viewTime) {
		this.viewTime = viewTime;
		put("view",getViewTime());
	}


	/**
	 * hideTime has no getter; it is only kept in the field and written under "hide".
	 */
	public void setHideTime(Float hideTime) {
		this.hideTime = hideTime;
		put("hide",hideTime);
	}


	public void setFps(Float fps) {
		this.fps = fps;
		put("fps",getFps());
	}


	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
		put("err",errorMessage);	
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
		put("file",fileName);	
	}


	public void setStackTrace(String stackTrace) {
		this.stackTrace = stackTrace;
		put("trace",stackTrace);	
	}


	public void setLineNumber(Integer lineNumber) {
		this.lineNumber = lineNumber;
		put("line",getLineNumber());	
	}


}
