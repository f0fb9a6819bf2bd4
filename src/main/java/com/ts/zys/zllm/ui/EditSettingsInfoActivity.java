/*
 * Edits one profile field, chosen by the "flag" intent extra and prefilled from "cur_content". On
 * submit, non-empty trimmed text is saved to shared preferences and to the in-memory user. It is
 * then returned to the caller as the "content" extra with RESULT_OK.
 */
package com.ts.zys.zllm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ts.zys.utils.SPHelper;
import com.ts.zys.zllm.BaseActivity;
import com.ts.zys.zllm.R;

/**
 * 编辑设置信息:如:修改昵称等
 * 
 * @description flag为0表示编辑昵称；为1表示编辑真实姓名；为2表示编辑手机号码；为3表示编辑身份证
 */
public class EditSettingsInfoActivity extends BaseActivity {
    EditText etvContent;
    Button btnSubmit;

    int flag;// 编辑标识
    String curContent;// 当前的信息

    /**
     * Indexed by flag in setTitleViews; the order matches the cases in saveLocalInfo.
     */
    String[] titles = new String[] { "更改昵称", "更改真实姓名", "更改手机号码", "更改身份证号码" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewRes(R.layout.zllm_activity_edit_settings_info_layout);
        setViews();

    }

    @Override
    protected void initVariable() {
        // A missing flag defaults to 0, the nickname.
        flag = getIntent().getIntExtra("flag", 0);
        curContent = getIntent().getStringExtra("cur_content");
    }

    @Override
    protected void setTitleViews() {
        titleIvLeft.setOnClickListener(this);
        titleIvRight.setVisibility(View.INVISIBLE);

        // Only flags 0 to 3 have a title here; any other value throws
        // ArrayIndexOutOfBoundsException.
        titleText.setText(titles[flag]);
    }

    @Override
    protected void setViews() {
        etvContent =
                (EditText) findViewById(R.id.zllm_activity_edit_settings_info_etv_content);
        btnSubmit =
                (Button) findViewById(R.id.zllm_activity_edit_settings_info_btn_submit);
        btnSubmit.setOnClickListener(this);

        if (!TextUtils.isEmpty(curContent)) {
            etvContent.setText(curContent);
            // Places the cursor after the prefilled text.
            etvContent.setSelection(curContent.length());
        }
    }

    @Override
    protected void doClickAction(int viewId) {
        super.doClickAction(viewId);

        switch (viewId) {
            case R.id.title_iv_left:
                doBackAction();

                break;
            case R.id.zllm_activity_edit_settings_info_btn_submit:
                String content = etvContent.getText().toString().trim();
                // Empty or whitespace-only input shows a toast and keeps the screen open.
                if (TextUtils.isEmpty(content)) {
                    showToast("请输入内容");
                    break;
                }

                // The value is saved locally before the result is set, so the caller and the
                // stored profile agree.
                saveLocalInfo(content);

                Intent intent = new Intent();
                intent.putExtra("content", content);
                setResult(RESULT_OK, intent);

                doBackAction();

                break;

            default:
                break;
        }
    }

    /**
     * 保存本地用户信息
     */
    private void saveLocalInfo(String content) {
        SPHelper spHelper = SPHelper.make(getApplicationContext());

        // Each case writes one preference key and the matching user field. A flag outside 0 to 3
        // saves nothing, but the caller still receives the result.
        switch (flag) {
            case 0:// 昵称
                spHelper.setStringData("zllm_nickname", content);
                zysApp.user.setNickname(content);
                break;
            case 1:// 真实姓名
                spHelper.setStringData("zllm_realname", content);
                zysApp.user.setZllm_true_name(content);

                break;
            case 2:// 手机号码
                spHelper.setStringData("zllm_mobile", content);
                zysApp.user.setZllm_mobile(content);
                break;
            case 3:// 身份证号码
                spHelper.setStringData("zllm_idcard", content);
                zysApp.user.setZllm_id_number(content);
                break;
        }
    }
}
