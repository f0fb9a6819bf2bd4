/*
 * Base fragment that builds a shared page shell (title bar, top, content, bottom, loading and
 * error layers) and turns HTTP replies into UI states. onCreate prepares the context, HTTP client,
 * inflater and image loader before calling the subclass's initVariable. onCreateView inflates the
 * shell, wires its views and then calls setTitleViews. Requests made through the shared callBack
 * clear their slot in isRequesting and hide the loading layer. A reply then goes to handleResult,
 * which parses it and branches on its code, or a failure goes to handleNetErr.
 */
package com.ts.zys.ui.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.struct2.bitmap.FinalBitmap;
import com.ixvivel.struct2.bitmap.FinalBitmapManager;
import com.ixvivel.struct2.http.FinalHttp;
import com.ixvivel.struct2.http.core.AjaxCallBack;
import com.ixvivel.struct2.http.entityhandle.HttpExceptionResult;
import com.ixvivel.struct2.http.entityhandle.HttpResult;
import com.ts.zys.bean.BaseBean;
import com.ts.zys.logic.LogicBase;
import com.ts.zys.utils.AnimUtil;
import com.ts.zys.utils.ManifestUtil;
import com.ts.zys.utils.ToastUtils;
import com.ts.zys.utils.WaderDebug;
import com.ts.zys.zllm.R;
import com.ts.zys.zllm.ZLLMApplication;

public abstract class BaseFragment extends Fragment implements View.OnClickListener
{
	protected LinearLayout baseLayout;//底层布局
	protected ViewGroup titleLayout,topLayout;//顶层布局
	protected ViewGroup bottomLayout,contentLayout;//底部布局
	protected ViewGroup netErrorLayout,loadingLayout;//中间层布局（加载框和错误提示）
	protected TextView tvHint;//提示文字

	protected ViewGroup curContent;//当前内容显示
	protected Context context;
	protected ImageView titleIvLeft,titleIvRight;
	protected TextView titleText;

	private ImageView ivLoading;
	/**
	 * One busy flag per request code; callBack indexes it with the request's which value, so codes
	 * must stay within 0 to 5.
	 */
	protected boolean[] isRequesting = new boolean[6];
	protected LayoutInflater mInflater;
	private RotateAnimation mRotateAnimation;
	protected ImageView ivNetError;
	protected TextView tvNetError;
	protected View btnNetError;

	protected ZLLMApplication zysApp = null;
	protected FinalBitmap fBmp = null;
	protected FinalHttp httpRequest;


	/**
	 * The fields are set before initVariable runs, so subclasses can use context, httpRequest,
	 * mInflater and fBmp there; getActivity() must already return the host activity.
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		context=this.getActivity();
		zysApp=(ZLLMApplication) getActivity().getApplication();
		httpRequest=new FinalHttp(context.getApplicationContext(),"YOUR_APP_KEY","YOUR_APP_SECRET",String.valueOf(zysApp.versionCode),zysApp.uuid,ManifestUtil.getUmengChanel(context));
		mInflater=LayoutInflater.from(context);
		fBmp = FinalBitmapManager.getFinalBitmapManager(context.getApplicationContext()).getFinalBitmap("img_small");
		this.initVariable();
		super.onCreate(savedInstanceState);
	}

	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		// Passing false for attachToRoot lets the Fragment attach the returned view itself.
		View v = inflater.inflate(R.layout.activity_base_layout, container, false);
		initViews( v );
		// setTitleViews runs after initViews, so titleText and the title icons are already found
		// when subclasses fill them.
		setTitleViews();
		return v;
	}

	private void initViews(View v)
	{
		baseLayout=(LinearLayout)v.findViewById(R.id.page_base);

		titleLayout=(ViewGroup)v.findViewById(R.id.page_title);
		titleIvLeft=(ImageView)titleLayout.findViewById(R.id.title_iv_left);
		titleIvRight=(ImageView)titleLayout.findViewById(R.id.title_iv_right);
		titleText=(TextView)titleLayout.findViewById(R.id.title_tv_text);

		topLayout=(ViewGroup)v.findViewById(R.id.page_top);
		bottomLayout=(ViewGroup)v.findViewById(R.id.page_bottom);
		contentLayout=(ViewGroup)v.findViewById(R.id.page_content);
		netErrorLayout=(ViewGroup)v.findViewById(R.id.page_net_error);
		loadingLayout=(ViewGroup)v.findViewById(R.id.page_loading);

		ivLoading=(ImageView)v.findViewById(R.id.page_loading_iv_refresh);
		ivNetError = (ImageView)v.findViewById(R.id.activity_net_error_img);
		tvNetError = (TextView)v.findViewById(R.id.activity_net_error_text);
		btnNetError = v.findViewById(R.id.activity_net_error_btn);
		tvHint = (TextView)v.findViewById(R.id.page_tv_hint);

		// The title icons and the error button share this fragment as listener, and onClick
		// forwards their ids to doClickAction.
		titleIvLeft.setOnClickListener(this);
		titleIvRight.setOnClickListener(this);
		btnNetError.setOnClickListener(this);
		// The error, loading and hint layers start hidden, and the handlers below reveal them.
		netErrorLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		tvHint.setVisibility(View.GONE);
	}

	protected abstract void initVariable();

	protected abstract void setTitleViews();

	protected abstract void setViews();

	public void onResume()
	{
		// The image loader resumes before the framework's own resume work runs.
		fBmp.onResume();
		super.onResume();
	}
	
	
	/**
	 * 设置顶部View的显示
	 * @param topView
	 */
	protected void setTopViewRes(View topView)
	{
		topLayout.removeAllViews();
		topLayout.addView(topView);
	}

	/**
	 * 设置ContentView的显示
	 * @param curContent
	 */
	protected void setContentViewRes(ViewGroup curContent)
	{
		// Clearing first keeps at most one content view, which is also remembered in curContent;
		// the view passed in must not already have a parent, or addView throws.
		contentLayout.removeAllViews();
		this.curContent=curContent;
		contentLayout.addView(curContent);
	}

	/**
	 * 底部View的显示
	 * @param bottomView
	 */
	protected void setBottomViewRes(ViewGroup bottomView)
	{
		bottomLayout.removeAllViews();
		bottomLayout.addView(bottomView);
	}

	protected AjaxCallBack<HttpResult> callBack=new AjaxCallBack<HttpResult>(){
		@Override
		public void onSuccess(HttpResult result) {
			// The flag is cleared and loading hidden before handleResult, so a subclass handler
			// can start a new request for the same code.
			isRequesting[result.which]=false;
			dismissLoading();

			WaderDebug.i("json = "+result.baseJson);

			handleResult(result.which,result);
		}

		@Override
		public void onFailure(int which, HttpExceptionResult result) {
			// On failure the request code arrives as a parameter rather than inside the result.
			isRequesting[which]=false;
			dismissLoading();

			handleNetErr(which, result.code);
		}
	};
	
	protected void handleResult(int reqeustCode,HttpResult result)
	{
		String baseJson = result.baseJson;

        WaderDebug.i("json",baseJson);
		// Every reply is parsed into a BaseBean whose code chooses the branch below.
		BaseBean baseBean = LogicBase.getInstance().parseData(baseJson);
		
		switch(baseBean.getCode()){
		// Only code 200 passes the data on; -1, 400, 5000 and 5001 swap the content for tvHint,
		// and any other code only shows its message as a toast.
		case 200:
			handleJson(reqeustCode, baseBean.getData());
			break;
		case -1:
			// On this path and the 5000 and 5001 paths, nothing in this class hides tvHint again
			// or shows contentLayout except handleJson.
			tvHint.setVisibility(View.VISIBLE);
			tvHint.setText(R.string.server_maintaining);
			contentLayout.setVisibility(View.GONE);
			break;
		case 400:
			handleResult400(reqeustCode, baseBean.getMsg());
			break;
		case 5000:
			tvHint.setVisibility(View.VISIBLE);
			tvHint.setText(baseBean.getMsg());
			contentLayout.setVisibility(View.GONE);
			break;
		case 5001:
			tvHint.setVisibility(View.VISIBLE);
			tvHint.setText(baseBean.getMsg());
			contentLayout.setVisibility(View.GONE);
			break;
		default:
			showToast(baseBean.getMsg());
			break;
		}
	}
	
	/**
	 * The default only makes the content visible again; subclasses override it to parse jsonString
	 * for each request code.
	 */
	protected void handleJson(int reqeustCode,String jsonString)
	{
		contentLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * No connection gets the not-connected icon; every other code gets the bad-network icon. This
	 * class never hides netErrorLayout again.
	 */
	protected void handleNetErr(int requestCode,int errorCode)
	{
		contentLayout.setVisibility(View.GONE);
		netErrorLayout.setVisibility(View.VISIBLE);
		if (errorCode == HttpExceptionResult.CODE_NO_CONNECTION){
			ivNetError.setImageResource(R.drawable.ic_net_unconnect);
		}else{
			ivNetError.setImageResource(R.drawable.ic_net_bad);
		}
	}

	/**
	 * Kept apart from the other hint cases so subclasses can handle code 400 per request, for
	 * example as a toast instead of hiding content.
	 */
	protected void handleResult400(int index,String msg)
	{
		tvHint.setVisibility(View.VISIBLE);
		tvHint.setText(msg);
		contentLayout.setVisibility(View.GONE);
	}
	
	public void onClick(View v)
	{
		doClickAction(v.getId());
	}

	/**
	 * Empty by default; subclasses override it to react to the ids of the title icons, the error
	 * button or their own views.
	 */
	protected void doClickAction(int viewId) {

	}
	

	/**
	 * 显示加载动画
	 */
	protected void showLoading()
	{
		if(loadingLayout!=null){
			// bringToFront raises the loading layer above its sibling layouts, so it covers the
			// content while visible.
			loadingLayout.bringToFront();
			loadingLayout.setVisibility(View.VISIBLE);
			if (ivLoading!=null) {
				// The same RotateAnimation instance is reused on every show, and dismissLoading
				// clears it from the icon.
				ivLoading.startAnimation(this.getLoadingAnimation());
			}

		}

	}

	/**
	 * 隐藏加载动画
	 */
	protected void dismissLoading(){
		if(loadingLayout!=null){
			loadingLayout.setVisibility(View.GONE);
			if (ivLoading!=null) {
				ivLoading.clearAnimation();
			}
		}
	}
	
	public Animation getLoadingAnimation(){
		// The animation is built once on first use and kept for the fragment's lifetime.
		if (mRotateAnimation==null) {
			mRotateAnimation = AnimUtil.getPageLoadingAnimation();
		}
		return mRotateAnimation;
	}
	
	protected void showToast(String msg)
	{
		ToastUtils.showToastShort(context, msg);
	}
	
	protected void showToast(int resId)
	{
		ToastUtils.showToastShort(context, resId);
	}
    
}
