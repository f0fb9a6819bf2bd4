/*
 * Parses the outer JSON envelope of API answers into BaseBean through one shared instance.
 */
package com.ts.zys.logic;

import com.ts.zys.bean.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class LogicBase {
    private static LogicBase instance;

    private LogicBase() {
    }

    public static synchronized LogicBase getInstance() {
        if (instance == null) {
            instance = new LogicBase();
        }
        return instance;
    }

    /**
     * 解析接口返回的外层数据。Text that is no JSON object, or has no code, gives code -1, which the
     * screens show as server maintenance.
     */
    public BaseBean parseData(String json) {
        BaseBean bean = new BaseBean();
        try {
            JSONObject jsonObj = new JSONObject(json);
            // getInt throws when code is missing or not a number, which lands in the catch; msg
            // falls back to "" when absent.
            bean.setCode(jsonObj.getInt("code"));
            bean.setMsg(jsonObj.optString("msg"));
            Object data = jsonObj.opt("data");
            // Absent or JSON null data become ""; an object or array becomes its JSON text, e.g.
            // {"a":1}, and a string its plain value.
            bean.setData(data == null || data == JSONObject.NULL ? "" : data.toString());
        } catch (JSONException e) {
            bean.setCode(-1);
            bean.setMsg("");
            bean.setData("");
        }
        return bean;
    }
}
