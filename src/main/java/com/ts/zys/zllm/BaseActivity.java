/*
 * Supplies a shared page frame for activities. onCreate sets a base layout with title, top,
 * content, bottom, loading, network-error and hint areas, then calls the subclass hooks
 * initVariable and setTitleViews around the private view lookup. Network responses come back
 * through the shared callBack, which clears the request's busy flag, hides the loading view and
 * routes to handleResult, which switches on the parsed server code, or to handleNetErr. Clicks on
 * the wired title and error views funnel into doClickAction by view id, and the back key goes to
 * doBackAction. A finish-all broadcast closes every live instance.
 */
package com.ts.zys.zllm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ixvivel.struct2.http.FinalHttp;
import com.ixvivel.struct2.http.core.AjaxCallBack;
import com.ixvivel.struct2.http.entityhandle.HttpExceptionResult;
import com.ixvivel.struct2.http.entityhandle.HttpResult;
import com.ts.zys.bean.BaseBean;
import com.ts.zys.commons.Constants;
import com.ts.zys.logic.LogicBase;
import com.ts.zys.utils.AnimUtil;
import com.ts.zys.utils.ManifestUtil;
import com.ts.zys.utils.SPHelper;
import com.ts.zys.utils.ToastUtils;
import com.ts.zys.utils.WaderDebug;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends Activity implements View.OnClickListener {

	/**
	 * Built in onCreate before initVariable runs, so subclasses can issue requests from
	 * initVariable onward; results are meant to reach callBack.
	 */
	protected FinalHttp httpRequest;
	/**
	 * One busy flag per request code. callBack clears slot which on both success and failure, so
	 * which must lie in 0 to 9 or the array access throws.
	 */
	protected boolean[] isRequesting = new boolean[10];

	/** 顶部布局 **/
	protected ViewGroup topLayout;
	/** 内容布局，类似于帧布局,所有内容Layout加入到容器中,隐藏不使用的布局 **/
	protected ViewGroup contentLayout;
	/** 当前加载进页面的内容的视图 **/
	protected ViewGroup curContent;
	/** 加载页 **/
	protected ViewGroup loadingLayout;
	/** 底部布局 **/
	protected ViewGroup bottomLayout;
	/** 标题布局 **/
	protected ViewGroup titleLayout;
	/** 返回按钮，不一定用到 **/
	protected ImageView titleIvLeft;
	/** 标题上右边第一个按钮 **/
	protected ImageView titleIvRight;
	/** 标题上右边第二个按钮 **/
	protected ImageView titleIvRightSeconed;
	/** 标题文字 **/
	protected TextView titleText;
	/** 网络异常页面 **/
	protected ViewGroup netErrorLayout;
	protected ImageView ivNetError;
	protected TextView tvNetError;
	protected View btnNetError;
	/** 文字提示 **/
	protected TextView tvHint;

	protected LayoutInflater mInflater;

	protected ZLLMApplication zysApp = null;

	/**
	 * Read and written in onStop to record when the app was sent to the background.
	 */
	SPHelper spHelper = null;

	/**
	 * Spinner image that showLoading animates and dismissLoading stops.
	 */
	private ImageView ivLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The base layout must be set before initViews, since every view field is found by id
		// inside it.
		setContentView(R.layout.activity_base_layout);
		// Paired with unregisterReceiver in onDestroy, so the activity answers a finish-all
		// broadcast for its whole life.
		registerReceiver(receiverFinish, new IntentFilter(Constants.ZLLM_INTENT_ACTION_FINISH_ALL));

		zysApp = (ZLLMApplication) getApplication();
		spHelper = SPHelper.make(getApplicationContext());
		httpRequest = new FinalHttp(getApplicationContext(), "zys_mat_001", "YOUR_INTER_KEY", String.valueOf(zysApp.versionCode), zysApp.uuid, ManifestUtil.getUmengChanel(getApplicationContext()));
		// initVariable runs before initViews, so view fields are still null there. setTitleViews
		// runs after, so it may use titleText and the title icons.
		initVariable();
		initViews();
		setTitleViews();
	}

	/** 相关变量，监听, 必须在 onCreate 里调用 **/
	protected abstract void initVariable();

	/** 初始化各个 View, 必须在 onCreate 里调用 **/
	private void initViews() {
		titleLayout = (ViewGroup) findViewById(R.id.page_title);
		titleIvLeft = (ImageView) titleLayout.findViewById(R.id.title_iv_left);
		titleIvRight = (ImageView) titleLayout.findViewById(R.id.title_iv_right);
		titleIvRightSeconed = (ImageView) titleLayout.findViewById(R.id.title_iv_right_seconed);
		titleText = (TextView) titleLayout.findViewById(R.id.title_tv_text);
		topLayout = (ViewGroup) findViewById(R.id.page_top);
		bottomLayout = (ViewGroup) findViewById(R.id.page_bottom);
		contentLayout = (ViewGroup) findViewById(R.id.page_content);
		netErrorLayout = (ViewGroup) findViewById(R.id.page_net_error);
		loadingLayout = (ViewGroup) findViewById(R.id.page_loading);
		ivLoading = (ImageView) findViewById(R.id.page_loading_iv_refresh);
		ivNetError = (ImageView) findViewById(R.id.activity_net_error_img);
		tvNetError = (TextView) findViewById(R.id.activity_net_error_text);
		btnNetError = findViewById(R.id.activity_net_error_btn);
		tvHint = (TextView) findViewById(R.id.page_tv_hint);

		// The title text area, the left and two right icons and the retry button all report
		// through onClick, which passes only the view id on.
		titleLayout.findViewById(R.id.title_layout_text).setOnClickListener(this);
		titleIvLeft.setOnClickListener(this);
		titleIvRight.setOnClickListener(this);
		titleIvRightSeconed.setOnClickListener(this);
		btnNetError.setOnClickListener(this);

		// The error page, loading overlay and hint start hidden; only handleNetErr, showLoading
		// and the hint-setting result branches reveal them.
		netErrorLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		tvHint.setVisibility(View.GONE);
		mInflater = LayoutInflater.from(this);
	}

	/** 设置 头部 布局view,必须在 initViews 方法调用后，在 setViews 方法调用之前 **/
	protected void setTopViewRes(int layoutRes) {
		topLayout.removeAllViews();
		// Inflated without a parent, so the layout's root params are dropped and replaced by the
		// params given to addView; the top area keeps wrap_content height.
		ViewGroup v = (ViewGroup) mInflater.inflate(layoutRes, null);
		topLayout.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/** 设置中间 布局view ,必须在 initViews 方法调用后，在 setViews 方法调用之前 **/
	protected void setContentViewRes(int layoutRes) {
		contentLayout.removeAllViews();
		// Replaces any earlier content and keeps a reference in curContent so subclasses can find
		// views inside the current page.
		curContent = (ViewGroup) mInflater.inflate(layoutRes, null);
		contentLayout.addView(curContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/** 设置底部 布局view,必须在 initViews 方法调用后，在 setViews 方法调用之前 **/
	protected void setBottomViewRes(int layoutRes) {
		bottomLayout.removeAllViews();
		ViewGroup v = (ViewGroup) mInflater.inflate(layoutRes, null);
		bottomLayout.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/** 设置底部 布局view, 必须在 initViews 方法调用后，在 setViews 方法调用之前 **/
	protected void setBottomView(View view) {
		// The view must not already have a parent, since addView rejects a view attached
		// elsewhere.
		bottomLayout.removeAllViews();
		bottomLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	protected abstract void setTitleViews();

	protected abstract void setViews();

	/**
	 * Shared listener for every request made with httpRequest; which identifies the request and is
	 * passed to the handlers so a subclass can tell responses apart.
	 */
	protected AjaxCallBack<HttpResult> callBack = new AjaxCallBack<HttpResult>() {

		@Override
		public void onSuccess(HttpResult result) {
			isRequesting[result.which] = false;
			// Success goes through the overridable dismissLoadingAfterRequest, while failure below
			// always calls dismissLoading directly, so overriding it changes only the success
			// path.
			dismissLoadingAfterRequest();
			WaderDebug.i("json = " + result.baseJson);
			handleResult(result.which, result);
		}

		@Override
		public void onFailure(int which, HttpExceptionResult her) {
			isRequesting[which] = false;
			dismissLoading();
			handleNetErr(which, her.code);
		}
	};

	/** 网络访问结束的时候调用，默认调用dismissLoading() */
	protected void dismissLoadingAfterRequest() {
		dismissLoading();
	}

	/** 解析返回的数据，将json数据交给 handleJson 处理,注意检查是不是 -1 状态，若是，则是服务器维护，禁用UI */
	protected void handleResult(int reqeustCode, HttpResult result) {
		String json = result.baseJson;
		WaderDebug.i("json", json);
		LogicBase response = LogicBase.getInstance();
		BaseBean bean = response.parseData(json);
		// Code 200 hands the data string to handleJson. Codes -1, 5000 and 5001 replace the
		// content with the hint text, and 400 goes to handleResult400. Any other code, for example
		// 404, only shows the message as a toast and leaves the page as it was.
		switch (bean.getCode()) {
		case -1:
			tvHint.setVisibility(View.VISIBLE);
			tvHint.setText(R.string.server_maintaining);
			contentLayout.setVisibility(View.GONE);
			break;
		case 200:
			handleJson(reqeustCode, bean.getData());
			break;
		case 400:
			handleResult400(reqeustCode, bean.getMsg());
			break;
		case 5000:
			tvHint.setVisibility(View.VISIBLE);
			tvHint.setText(bean.getMsg());
			contentLayout.setVisibility(View.GONE);
			break;
		case 5001:
			tvHint.setVisibility(View.VISIBLE);
			tvHint.setText(bean.getMsg());
			contentLayout.setVisibility(View.GONE);
			break;
		default:
			showToast(bean.getMsg());
			break;
		}
	}

	/** 当解析完成返回的数据后，进行UI成功的操作 */
	protected void handleJson(int reqeustCode, String jsonString) {
		// The default success action only reveals content that the error branches may have hidden;
		// subclasses override it to use jsonString.
		contentLayout.setVisibility(View.VISIBLE);
	}

	/** 当网络错误的时候，把网络错误页显示 */
	protected void handleNetErr(int requestCode, int code) {
		contentLayout.setVisibility(View.GONE);
		netErrorLayout.setVisibility(View.VISIBLE);
		// No connection selects the unconnected picture; every other code selects the bad-network one.
		if (code == HttpExceptionResult.CODE_NO_CONNECTION) {
			ivNetError.setImageResource(R.drawable.ic_net_unconnect);
		} else {
			ivNetError.setImageResource(R.drawable.ic_net_bad);
		}
	}

	/** 当网络请求结果返回码为400的时候进行的动作 */
	protected void handleResult400(int index, String msg) {
		tvHint.setVisibility(View.VISIBLE);
		tvHint.setText(msg);
		contentLayout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Subclasses switch on the id, so a new clickable view needs both a listener set to this
		// and a case in doClickAction.
		doClickAction(v.getId());
	}

	/** 让子类实现 */
	protected void doClickAction(int id) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and returns true, so the system's default back handling never
		// runs; doBackAction decides what happens instead.
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			doBackAction();
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	/**
	 * 显示加载条
	 **/
	protected void showLoading() {
		if (loadingLayout != null) {
			// Brought to the front so the overlay draws above the content and error areas that
			// share its parent.
			loadingLayout.bringToFront();
			loadingLayout.setVisibility(View.VISIBLE);
			if (ivLoading != null) {
				ivLoading.startAnimation(getLoadingAnimation());
			}
		}
	}

	/**
	 * 隐藏加载条
	 **/
	protected void dismissLoading() {
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.GONE);
			if (ivLoading != null) {
				ivLoading.clearAnimation();
			}
		}
	}

	private RotateAnimation mRotateAnimation;

	public Animation getLoadingAnimation() {
		// Created on first use and reused, so repeated showLoading calls restart the same
		// animation object.
		if (mRotateAnimation == null) {
			mRotateAnimation = AnimUtil.getPageLoadingAnimation();
		}
		return mRotateAnimation;
	}

	protected void doBackAction() {
		// The transition is applied after finish so it plays as this activity leaves.
		finish();
		AnimUtil.pushRightInAndOut(this);
	}

	protected void showToast(String s) {
		ToastUtils.showToastShort(getApplicationContext(), s);
	}

	protected void showToast(int resId) {
		ToastUtils.showToastShort(getApplicationContext(), resId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Each onResume call to the two tracking libraries is matched by an onPause call here.
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	private BroadcastReceiver receiverFinish = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Delegates to the overridable onReceiveFinish, so a subclass can ignore or filter the
			// finish-all broadcast using the intent.
			onReceiveFinish(intent);
		}
	};

	/** 结束当前 **/
	protected void onReceiveFinish(Intent intent) {
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 记录切到后台的标记和时间
		if (spHelper.getBooleanData(Constants.APP_HOME_LONG_KEY_DOWN, false)) {
			// Runs only when the long-press flag was set. It marks the home-key state with the
			// current time and then clears the flag, so later stops record nothing until the flag
			// is set again.
			spHelper.setBooleanData(Constants.APP_HOME_KEY_DOWN, true);
			spHelper.setLongData(Constants.APP_HOME_KEY_DOWN_TIME, System.currentTimeMillis());
			spHelper.setBooleanData(Constants.APP_HOME_LONG_KEY_DOWN, false);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Must match the registration in onCreate; leaving it out leaks the receiver and the
		// activity.
		unregisterReceiver(receiverFinish);
	}
}
