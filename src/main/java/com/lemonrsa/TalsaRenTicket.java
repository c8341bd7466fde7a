package com.lemonrsa;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request in ticket mode: {"uid":"...","params":{...}}. The reply's ticket_sdata is signed with
 * md5(cert + sdata text + code + msg).
 */
public class TalsaRenTicket {
	public static String cert = "trCert5Vb8Nk3";

	private String uid = "";
	private Bundle params = new Bundle();

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setParams(Bundle params) {
		this.params = params == null ? new Bundle() : params;
	}

	public String toJson() {
		try {
			JSONObject json = new JSONObject();
			for (String key : params.keySet()) {
				json.put(key, String.valueOf(params.get(key)));
			}
			return new JSONObject().put("uid", uid).put("params", json).toString();
		} catch (JSONException e) {
			return "{}";
		}
	}

	/**
	 * The exact text of the reply's "ticket_sdata" object, as the server signed it, or "" when the
	 * reply has none.
	 */
	public static String extractTicketSdata(String response) {
		int start = response.indexOf("\"ticket_sdata\"");
		start = start < 0 ? -1 : response.indexOf('{', start);
		if (start < 0) {
			return "";
		}
		int depth = 0;
		boolean inString = false;
		for (int i = start; i < response.length(); i++) {
			char c = response.charAt(i);
			if (inString) {
				if (c == '\\') {
					i++;
				} else if (c == '"') {
					inString = false;
				}
			} else if (c == '"') {
				inString = true;
			} else if (c == '{') {
				depth++;
			} else if (c == '}' && --depth == 0) {
				return response.substring(start, i + 1);
			}
		}
		return "";
	}
}
