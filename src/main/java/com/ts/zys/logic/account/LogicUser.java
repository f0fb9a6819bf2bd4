/*
 * Builds a User bean from a JSON account response by copying top-level fields and an optional
 * nested "bar_userinfo" object. It reads every field with org.json opt getters, so a missing key
 * becomes an empty string or 0 rather than an error. Callers reach it through one shared instance
 * that is created lazily.
 */
package com.ts.zys.logic.account;

import android.text.TextUtils;

import com.ts.zys.bean.account.User;

import org.json.JSONException;
import org.json.JSONObject;

public class LogicUser {
    public static LogicUser instance;

    private LogicUser() {
    }

    /**
     * The instance is created on the first call. The second null check inside the lock stops two
     * threads that both passed the outer check from each building one.
     */
    public static LogicUser getInstance() {
        if (instance == null) {
            synchronized (LogicUser.class) {
                if (instance == null) {
                    instance = new LogicUser();
                }
            }
        }
        return instance;
    }

    /**
     * 解析用户信息
     */
    public User parseUser(String jsonStr) throws JSONException {
        User user = new User();
        // Only malformed JSON throws here, because each later read uses an opt getter.
        JSONObject jsonObj = new JSONObject(jsonStr);
        user.setUid(jsonObj.optString("uid"));
        user.setUname(jsonObj.optString("uname"));
        user.setNickname(jsonObj.optString("nickname"));
        user.setMsg_num(jsonObj.optString("msg_num"));
        user.setTopic_num(jsonObj.optString("topic_num"));
        user.setQuestion_num(jsonObj.optString("question_num"));
        user.setFamily_num(jsonObj.optString("family_ask_num"));
        user.setMobile(jsonObj.optString("mobile"));
        user.setScore(jsonObj.optString("score"));
        user.setScore_total(jsonObj.optString("score_total"));
        user.setFirst_login(jsonObj.optString("first_login"));
        user.setTalk_rids(jsonObj.optString("talk_rids"));
        user.setJiFenType(jsonObj.optInt("jf_channel"));
        user.setJiFenRatio(jsonObj.optInt("jf_ratio"));
        user.setIsMember(jsonObj.optInt("is_member"));
        user.setFace(jsonObj.optString("face"));
        user.setZllm_true_name(jsonObj.optString("realname"));
        user.setZllm_mobile(jsonObj.optString("bind_mobile"));
        user.setZllm_id_number(jsonObj.optString("identity_card"));
        user.setZllm_user_code(jsonObj.optString("user_code"));
        String zllm_case_pwd = jsonObj.optString("lock_code");
        user.setZllm_lock_code(zllm_case_pwd);
        // The flag is 1 when lock_code is non-empty and 0 when it is absent or "". For example,
        // "1234" gives 1.
        int hasZllmCasePwd = 1;
        if (TextUtils.isEmpty(zllm_case_pwd)) {
            hasZllmCasePwd = 0;
        }
        user.setZllm_case_pwd_flag(hasZllmCasePwd);
        // The b-prefixed fields are set only when "bar_userinfo" is a JSON object; otherwise they
        // are left unset.
        JSONObject baruser = jsonObj.optJSONObject("bar_userinfo");
        if (baruser != null) {
            user.setbGender(baruser.optInt("gender"));
            user.setbGender_ext(baruser.optInt("gender_ext"));
            user.setbBirth(baruser.optString("birth"));
            user.setbSign(baruser.optString("sign"));
            user.setbGoodat(baruser.optString("goodat"));
            user.setbNick(baruser.optString("nick"));
        }
        return user;
    }

}
