/*
 * Wraps a numeric code written under "message" and an ErrorData written as the nested "detail"
 * object.
 */
package com.d.a.data;

public class MessageData extends BaseData {

	
	private  int messageCode;
	private  ErrorData detail;    //数据

	
	
	public int getMessageCode() {
		return messageCode;
	}
	public ErrorData getDetail() {
		return detail;
	}
	public void setDetail(ErrorData detail) {
		this.detail = detail;
		put("detail",detail);
	}
	public void setMessageCode(int messageCode) {
		this.messageCode = messageCode;
		put("message",messageCode);
	}
	
	
	

	
	
}
