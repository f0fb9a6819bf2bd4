/*
 * Holds the new-version answer: version name, message, package address, saved file name and size,
 * plus startup_img and startup_url values.
 */
package com.ts.zys.bean;

import java.io.Serializable;

/** 新版本信息：code 为版本名，down 为安装包地址，name 为保存的文件名 */
public class VersionBean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized copies readable after compatible changes such as
	 * added fields.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * code is a String here, unlike BaseBean's int code.
	 */
	private String code;
	private String msg;
	private String down;
	private String name;
	private int size;
	private String startup_img;
	private String startup_url;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getDown() {
		return down;
	}

	public void setDown(String down) {
		this.down = down;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getStartup_img() {
		return startup_img;
	}

	public void setStartup_img(String startup_img) {
		this.startup_img = startup_img;
	}

	public String getStartup_url() {
		return startup_url;
	}

	public void setStartup_url(String startup_url) {
		this.startup_url = startup_url;
	}
}
