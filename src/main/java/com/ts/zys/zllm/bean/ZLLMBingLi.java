/*
 * A Parcelable record with an id, a disease, a time added and image strings, built by
 * LogicZLLM.parseLocalBingLiList and passed between screens in Intents.
 */
package com.ts.zys.zllm.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** 一份云病历 */
public class ZLLMBingLi implements Parcelable {
	private String id;
	private String disease;
	/** 添加时间，毫秒 */
	private long add_time;
	private List<String> images;

	public ZLLMBingLi() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; adding a field means
	 * changing both.
	 */
	private ZLLMBingLi(Parcel in) {
		id = in.readString();
		disease = in.readString();
		add_time = in.readLong();
		// readStringList fills an existing list, so one must be created first.
		images = new ArrayList<String>();
		in.readStringList(images);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDisease() {
		return disease;
	}

	public void setDisease(String disease) {
		this.disease = disease;
	}

	public long getAdd_time() {
		return add_time;
	}

	public void setAdd_time(long add_time) {
		this.add_time = add_time;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	@Override
	public int describeContents() {
		// 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(disease);
		dest.writeLong(add_time);
		dest.writeStringList(images);
	}

	/**
	 * Parcelable needs this static CREATOR to rebuild records from a Parcel, for example from
	 * Intent extras.
	 */
	public static final Creator<ZLLMBingLi> CREATOR = new Creator<ZLLMBingLi>() {
		@Override
		public ZLLMBingLi createFromParcel(Parcel in) {
			return new ZLLMBingLi(in);
		}

		@Override
		public ZLLMBingLi[] newArray(int size) {
			return new ZLLMBingLi[size];
		}
	};
}
