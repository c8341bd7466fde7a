package com.talsaren.android;

import org.json.JSONObject;

/**
 * The plain reply envelope {"code":0,"message":"...","data":{...}}. An unreadable reply gives code
 * -1; data is the JSON text of "data", or "" when it is absent or null. Nothing is thrown.
 */
public class TalsaRenResponse {
	private int code = -1;
	private String message = "";
	private String data = "";

	public TalsaRenResponse(String resp) {
		try {
			JSONObject json = new JSONObject(resp);
			code = json.getInt("code");
			message = json.optString("message");
			if (!json.isNull("data")) {
				data = json.get("data").toString();
			}
		} catch (Exception e) {
			message = String.valueOf(e.getMessage());
		}
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getData() {
		return data;
	}
}
