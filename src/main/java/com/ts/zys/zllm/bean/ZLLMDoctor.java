/*
 * A plain holder for one doctor row filled by LogicZLLM.parseLocalDoctorList; its fields stay null
 * or 0 until set.
 */
package com.ts.zys.zllm.bean;

/** 本地医生，news 为未读消息数 */
public class ZLLMDoctor {
	private String uid;
	private String face;
	private String realname;
	private String clinic;
	private String hos_name;
	private String dept_show;
	/**
	 * Filled from optInt, so it is 0 when the JSON has no news.
	 */
	private int news;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getClinic() {
		return clinic;
	}

	public void setClinic(String clinic) {
		this.clinic = clinic;
	}

	public String getHos_name() {
		return hos_name;
	}

	public void setHos_name(String hos_name) {
		this.hos_name = hos_name;
	}

	public String getDept_show() {
		return dept_show;
	}

	public void setDept_show(String dept_show) {
		this.dept_show = dept_show;
	}

	public int getNews() {
		return news;
	}

	public void setNews(int news) {
		this.news = news;
	}
}
