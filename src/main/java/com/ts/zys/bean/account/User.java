/*
 * Serializable account record for a user, holding profile fields, counters, points settings and a
 * group of zllm fields. Each field has a plain getter and setter with no validation or conversion.
 * Counters such as messages, topics and scores are kept as strings, while gender, membership and
 * points fields are ints. Instances can be written with Java serialization, so the fixed
 * serialVersionUID decides whether stored copies stay readable after the class changes.
 */
package com.ts.zys.bean.account;

import java.io.Serializable;

public class User implements Serializable{
	/**
	 * Fixed at -1; if it is changed, User objects serialized earlier fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -1l;

	// uid
	private String uid;
	// 用户名
	private String uname;
	// 昵称
	private String nickname;
	// 消息个数
	private String msg_num;
	// 帖子个数
	private String topic_num;
	// 问题个数
	private String question_num;
	// 家庭成员个数
	private String family_num;
	// 手机号码
	private String mobile;
	// 用户分数
	private String score;
	// 用户总分
	private String score_total;
	// 是否第一次登录
	private String first_login;
	// 我关注的圈子信息变化新贴数
	private String talk_rids;
	// 积分类型
	private int jiFenType;
	// 积分比例
	private int jiFenRatio;
	// 会员类型
	private int isMember;
	// 头像
	private String face;
	// 性别
	private int bGender;
	
	// 拓展性别
	private int bGender_ext;
	
	// 生日
	private String bBirth;
	
	// 签名
	private String bSign;
	
	// 昵称
	private String bNick;
	
	// 擅长
	private String bGoodat;

	/**
	 * Name, mobile and ID number for the zllm group, stored as given with no format check.
	 */
	private String zllm_true_name;
	private String zllm_mobile;
	private String zllm_id_number;
	/**是否设置了密码*/
	private int zllm_case_pwd_flag = 0;

	/**
	 * Two more zllm codes, plain strings that the class neither creates nor checks.
	 */
	private String zllm_user_code;
	private String zllm_lock_code;


	/**
	 * Static accessor that returns the class-wide serialization id, not a per-user value.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public String getNickname() {
		return nickname;
	}

	/**
	 * Returns the count as the string it was stored as, so callers must parse it themselves and
	 * handle null if it was never set.
	 */
	public String getMsg_num() {
		return msg_num;
	}

	public String getTopic_num() {
		return topic_num;
	}

	public String getQuestion_num() {
		return question_num;
	}

	public String getFamily_num() {
		return family_num;
	}

	public String getMobile() {
		return mobile;
	}

	public String getScore() {
		return score;
	}

	public String getScore_total() {
		return score_total;
	}

	public String getFirst_login() {
		return first_login;
	}

	public String getTalk_rids() {
		return talk_rids;
	}

	/**
	 * Int fields default to 0 when never set, so 0 cannot tell an unset value from a real zero.
	 */
	public int getJiFenType() {
		return jiFenType;
	}

	public int getJiFenRatio() {
		return jiFenRatio;
	}

	public int getIsMember() {
		return isMember;
	}

	public String getFace() {
		return face;
	}

	/**
	 * Returns the raw int code with no mapping to any label.
	 */
	public int getbGender() {
		return bGender;
	}

	public int getbGender_ext() {
		return bGender_ext;
	}

	public String getbBirth() {
		return bBirth;
	}

	public String getbSign() {
		return bSign;
	}

	public String getbNick() {
		return bNick;
	}

	public String getbGoodat() {
		return bGoodat;
	}
	
	/**
	 * Setters overwrite the field with no null check, so passing null clears it.
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setMsg_num(String msg_num) {
		this.msg_num = msg_num;
	}

	public void setTopic_num(String topic_num) {
		this.topic_num = topic_num;
	}

	public void setQuestion_num(String question_num) {
		this.question_num = question_num;
	}

	public void setFamily_num(String family_num) {
		this.family_num = family_num;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setScore_total(String score_total) {
		this.score_total = score_total;
	}

	public void setFirst_login(String first_login) {
		this.first_login = first_login;
	}

	public void setTalk_rids(String talk_rids) {
		this.talk_rids = talk_rids;
	}

	public void setJiFenType(int jiFenType) {
		this.jiFenType = jiFenType;
	}

	public void setJiFenRatio(int jiFenRatio) {
		this.jiFenRatio = jiFenRatio;
	}

	public void setIsMember(int isMember) {
		this.isMember = isMember;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public void setbGender(int bGender) {
		this.bGender = bGender;
	}

	public void setbGender_ext(int bGender_ext) {
		this.bGender_ext = bGender_ext;
	}

	public void setbBirth(String bBirth) {
		this.bBirth = bBirth;
	}

	public void setbSign(String bSign) {
		this.bSign = bSign;
	}

	public void setbNick(String bNick) {
		this.bNick = bNick;
	}

	public void setbGoodat(String bGoodat) {
		this.bGoodat = bGoodat;
	}

	public String getZllm_true_name() {
		return zllm_true_name;
	}

	public void setZllm_true_name(String zllm_true_name) {
		this.zllm_true_name = zllm_true_name;
	}

	public String getZllm_mobile() {
		return zllm_mobile;
	}

	public void setZllm_mobile(String zllm_mobile) {
		this.zllm_mobile = zllm_mobile;
	}

	public String getZllm_id_number() {
		return zllm_id_number;
	}

	public void setZllm_id_number(String zllm_id_number) {
		this.zllm_id_number = zllm_id_number;
	}

	/**
	 * Starts at 0 from its initializer, so a user whose flag was never set reads 0.
	 */
	public int getZllm_case_pwd_flag() {
		return zllm_case_pwd_flag;
	}


	public String getZllm_user_code() {
		return zllm_user_code;
	}

	public void setZllm_user_code(String zllm_user_code) {
		this.zllm_user_code = zllm_user_code;
	}

	public String getZllm_lock_code() {
		return zllm_lock_code;
	}

	public void setZllm_lock_code(String zllm_lock_code) {
		this.zllm_lock_code = zllm_lock_code;
	}

	/**
	 * Accepts any int; nothing limits it to 0 or 1.
	 */
	public void setZllm_case_pwd_flag(int zllm_case_pwd_flag) {
		this.zllm_case_pwd_flag = zllm_case_pwd_flag;
	}
}
