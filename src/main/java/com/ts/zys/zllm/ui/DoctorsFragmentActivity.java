/*
 * Shows two lists of doctors that are declared in the layout and switched by a RadioGroup through
 * hide/show transactions; the scan button is visible only on the local tab. A scanned QR code
 * opens CommonWebFragmentActivity on an add-doctor page, whose query carries an encoded user id
 * and the code's id. An OK result from that page refreshes the local list. A broadcast receiver
 * lives from onCreate to onDestroy and adjusts the local list's unread counts by +1 for a new
 * message and -1 for a record item click.
 */
package com.ts.zys.zllm.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.ts.zys.utils.des.DesUtil;
import com.ts.zys.zllm.BaseFragmentActivity;
import com.ts.zys.zllm.R;
import com.ts.zys.zllm.ZllmConstants;
import com.zxing.android.qrscan.MipcaActivityCapture;

/**
 * 我的医生碎片Activity
 * 
 * @description 使用了二维码
 */
public class DoctorsFragmentActivity extends BaseFragmentActivity implements
        RadioGroup.OnCheckedChangeListener, gotoAddDoctor {
    RadioGroup rgTabs;
    Button btnScan;

    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    Fragment localFragment, networkFragment;

    int selectedPos = -1;// 当前选中RadioButton

    /**
     * Request codes that onActivityResult uses to tell a finished scan from a finished add-doctor
     * page.
     */
    private static final int REQUEST_CODE_QRSCAN = 1;// 扫描二维码请求标识
    private static final int REQUEST_CODE_ADD_DOCTOR = 2;// 添加医生请求标识

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // 动态注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(ZllmConstants.ZLLM_INTENT_ACTION_ON_RECEIVED_NEW_MSG);
        filter.addAction(ZllmConstants.ZLLM_INTENT_ACTION_ON_RECORD_ITEM_CLICK);
        // Registered here and unregistered in onDestroy, so the two calls always pair over the
        // activity's lifetime.
        registerReceiver(updateNewsReceiver, filter);

        setContentViewRes(R.layout.zllm_activity_doctors_layout);
        setViews();

        // Checking the local tab fires onCheckedChanged, which sets the first hide/show state.
        // This works only because setViews has already attached the listener.
        rgTabs.check(R.id.zllm_activity_doctors_rb_local);
    }

    @Override
    protected void initVariable() {
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void setTitleViews() {
        // The title bar is hidden entirely; the tabs and scan button take its place.
        titleLayout.setVisibility(View.GONE);
    }

    @Override
    protected void setViews() {
        localFragment = fragmentManager.findFragmentById(R.id.zllm_activity_doctors_fragment_local);
        networkFragment =
                fragmentManager.findFragmentById(R.id.zllm_activity_doctors_fragment_network);

        rgTabs = (RadioGroup) findViewById(R.id.zllm_activity_doctors_rg_tabs);
        rgTabs.setOnCheckedChangeListener(this);

        btnScan = (Button) findViewById(R.id.zllm_activity_doctors_btn_scan_doctor);
        btnScan.setOnClickListener(this);
    }

    @Override
    protected void doClickAction(int viewId) {
        super.doClickAction(viewId);

        switch (viewId) {
            case R.id.title_iv_left:
                doBackAction();

                break;
            case R.id.zllm_activity_doctors_btn_scan_doctor:// 扫描二维码
                Intent intentQRScan = new Intent(this, MipcaActivityCapture.class);
                startActivityForResult(intentQRScan, REQUEST_CODE_QRSCAN);

                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CODE_QRSCAN:
                    // The scanner returns its text in the "result" extra, which may be any scanned
                    // string.
                    String qrscan_result = data.getExtras().getString("result");
                    gotoAddDoctor(qrscan_result);
                    break;
                case REQUEST_CODE_ADD_DOCTOR:
                    ((LocalDoctorsFragment) localFragment).refresh();
                    break;
            }

        }
    }

    /**
     * 去到添加医生
     * 
     * @param qrscan_result
     */
    private void gotoAddDoctor(String qrscan_result) {
        // Only a result containing the expected QR prefix gives an id, taken after the last '/',
        // so ".../abc123" gives "abc123". Any other scan leaves the id empty but still opens the
        // page.
        String qrcode_id = "";
        if (!TextUtils.isEmpty(qrscan_result)
                && qrscan_result.contains("http://qr.example/")) {
            qrcode_id = qrscan_result.substring(qrscan_result.lastIndexOf("/") + 1);
        }

        Intent intent = new Intent(this, CommonWebFragmentActivity.class);
        // The base ends with '?', so the pairs from getParams are appended directly.
        String url = "http://m.example/kuaiwen/site/zllm/doctor_add?";
        url += getParams(qrcode_id);

        intent.putExtra("url", url);

        startActivityForResult(intent, REQUEST_CODE_ADD_DOCTOR);
    }

    private String getParams(String qrcode_id) {
        String openid = "";
        try {
            // "app" plus the user id is encoded with DesUtil. If encoding throws, openid stays
            // empty and the page still opens.
            openid = DesUtil.encode("app" + zysApp.user.getUid());
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Values are concatenated without URL encoding, so each one appears in the query exactly
        // as read.
        return "openid=" + openid + "&wechat_id=android&code_id=" + qrcode_id + "&user_code="
                + zysApp.user.getZllm_user_code() + "&os=2&app=zllm&version="
                + zysApp.versionCode + "&uuid=" + zysApp.uuid;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The scan button is shown by default and hidden again only for the network tab.
        btnScan.setVisibility(View.VISIBLE);
        if (checkedId == R.id.zllm_activity_doctors_rb_local) {
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.hide(networkFragment);
            fragmentTransaction.show(localFragment);

            fragmentTransaction.commit();
        }
        else if (checkedId == R.id.zllm_activity_doctors_rb_network) {
            btnScan.setVisibility(View.GONE);
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.hide(localFragment);
            fragmentTransaction.show(networkFragment);

            fragmentTransaction.commit();
        }
    }

    /**
     * 接收到消息后在医生未读消息数的变化
     */
    BroadcastReceiver updateNewsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String doc_id = intent.getStringExtra("doc_id");
            // Broadcasts without a doc_id are ignored; otherwise the action picks whether the
            // unread count goes up by one or down by one.
            if (!TextUtils.isEmpty(doc_id)) {
                if (ZllmConstants.ZLLM_INTENT_ACTION_ON_RECEIVED_NEW_MSG.equals(intent.getAction())) {
                    ((LocalDoctorsFragment) localFragment).updateNews(1, doc_id);
                }
                else if (ZllmConstants.ZLLM_INTENT_ACTION_ON_RECORD_ITEM_CLICK.equals(intent.getAction())) {
                    ((LocalDoctorsFragment) localFragment).updateNews(-1, doc_id);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(updateNewsReceiver);
    }
}
