/*
 * Intent action strings for broadcasts about doctors' new messages and record clicks from the web
 * pages; senders and receivers must use exactly these strings.
 */
package com.ts.zys.zllm;

public class ZllmConstants {
	/** 有医生的新消息，显示主页医生标签上的提示 */
	public static final String ZLLM_INTENT_ACTION_SHOW_TAB_NEW_MSG = "com.ts.zys.zllm.intent.ACTION_SHOW_TAB_NEW_MSG";
	/** 没有新消息了，隐藏提示 */
	public static final String ZLLM_INTENT_ACTION_HIDE_TAB_NEW_MSG = "com.ts.zys.zllm.intent.ACTION_HIDE_TAB_NEW_MSG";
	/** 网页里一条记录被点开，extra doc_id */
	public static final String ZLLM_INTENT_ACTION_ON_RECORD_ITEM_CLICK = "com.ts.zys.zllm.intent.ACTION_ON_RECORD_ITEM_CLICK";
	/** 收到医生的新消息，extra doc_id */
	public static final String ZLLM_INTENT_ACTION_ON_RECEIVED_NEW_MSG = "com.ts.zys.zllm.intent.ACTION_ON_RECEIVED_NEW_MSG";
}
