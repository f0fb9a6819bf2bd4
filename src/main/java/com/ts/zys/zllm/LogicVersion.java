/*
 * A lazily created singleton that turns the version-check JSON into a VersionBean.
 */
package com.ts.zys.zllm;

import com.ts.zys.bean.VersionBean;

import org.json.JSONException;
import org.json.JSONObject;

public class LogicVersion {
	private static LogicVersion instance;

	private LogicVersion() {
	}

	public static synchronized LogicVersion getInstance() {
		if (instance == null) {
			instance = new LogicVersion();
		}
		return instance;
	}

	/** 版本信息；读不出的字段为 "" 或 0 */
	public VersionBean parseVersionBean(String json) {
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(json);
		} catch (JSONException e) {
			// Malformed JSON becomes an empty object, so every field takes its opt default and
			// nothing throws.
			jsonObj = new JSONObject();
		}
		VersionBean bean = new VersionBean();
		bean.setCode(jsonObj.optString("code"));
		bean.setMsg(jsonObj.optString("msg"));
		bean.setDown(jsonObj.optString("down"));
		bean.setName(jsonObj.optString("name"));
		// size becomes 0 when it is absent or not a number; every other field is read as text.
		bean.setSize(jsonObj.optInt("size"));
		bean.setStartup_img(jsonObj.optString("startup_img"));
		bean.setStartup_url(jsonObj.optString("startup_url"));
		return bean;
	}
}
