/*
 * Success is a Boolean object, so it can be null when the reply omits it; Data stays an untyped
 * Object.
 */
package com.lanrono.driver.bean;

/** The backend's reply: Success, Msg and Data. */
public class ReturnMode {
	private Boolean Success;
	private String Msg;
	private Object Data;

	public Boolean getSuccess() {
		return Success;
	}

	public void setSuccess(Boolean success) {
		Success = success;
	}

	public String getMsg() {
		return Msg;
	}

	public void setMsg(String msg) {
		Msg = msg;
	}

	public Object getData() {
		return Data;
	}

	public void setData(Object data) {
		Data = data;
	}
}
