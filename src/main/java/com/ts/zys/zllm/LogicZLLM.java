/*
 * A lazily created singleton that turns the JSON arrays for local records and doctors into bean
 * lists. Each method walks the array in order and copies named fields with opt defaults, so a
 * missing field gives "" or 0 but a malformed array or element throws JSONException to the caller.
 */
package com.ts.zys.zllm;

import com.ts.zys.zllm.bean.ZLLMBingLi;
import com.ts.zys.zllm.bean.ZLLMDoctor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogicZLLM {
	private static LogicZLLM instance;

	private LogicZLLM() {
	}

	public static synchronized LogicZLLM getInstance() {
		if (instance == null) {
			instance = new LogicZLLM();
		}
		return instance;
	}

	/** 云病历列表：[{"id", "disease", "add_time"（毫秒）, "images": [...]}] */
	public List<ZLLMBingLi> parseLocalBingLiList(String json) throws JSONException {
		// A top level that is not a JSON array throws here.
		JSONArray array = new JSONArray(json);
		List<ZLLMBingLi> list = new ArrayList<ZLLMBingLi>();
		for (int i = 0; i < array.length(); i++) {
			// An element that is not an object throws, and the whole parse fails with no partial
			// list.
			JSONObject obj = array.getJSONObject(i);
			ZLLMBingLi bingli = new ZLLMBingLi();
			bingli.setId(obj.optString("id"));
			bingli.setDisease(obj.optString("disease"));
			bingli.setAdd_time(obj.optLong("add_time"));
			List<String> images = new ArrayList<String>();
			JSONArray imgs = obj.optJSONArray("images");
			// When images is absent or not an array, the loop is skipped, so each record always
			// gets a list, empty if need be.
			for (int j = 0; imgs != null && j < imgs.length(); j++) {
				images.add(imgs.getString(j));
			}
			bingli.setImages(images);
			list.add(bingli);
		}
		return list;
	}

	/** 本地医生列表：[{"uid", "face", "realname", "clinic", "hos_name", "dept_show", "news"}] */
	public List<ZLLMDoctor> parseLocalDoctorList(String json) throws JSONException {
		JSONArray array = new JSONArray(json);
		List<ZLLMDoctor> list = new ArrayList<ZLLMDoctor>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			ZLLMDoctor doctor = new ZLLMDoctor();
			doctor.setUid(obj.optString("uid"));
			doctor.setFace(obj.optString("face"));
			doctor.setRealname(obj.optString("realname"));
			doctor.setClinic(obj.optString("clinic"));
			doctor.setHos_name(obj.optString("hos_name"));
			doctor.setDept_show(obj.optString("dept_show"));
			// news is the unread count and is 0 when absent.
			doctor.setNews(obj.optInt("news"));
			list.add(doctor);
		}
		return list;
	}
}
