package com.ts.zys.zllm.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * @ClassName: WXEntryActivity
 * @Description: 接收微信事件
 */
public class WXEntryActivity extends WXCallbackActivity {
}
