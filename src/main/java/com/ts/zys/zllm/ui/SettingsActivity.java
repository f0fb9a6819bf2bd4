/*
 * Runs the profile settings screen: it shows the avatar, nickname, real name, mobile number, ID
 * card number, cache size and app version, and saves them to the server. userState picks one of
 * two modes. In the first, the fields are editable and are saved together by the Save button. In
 * the other, the fields are read-only, each tap opens EditSettingsInfoActivity, and each changed
 * value is saved on its own. The avatar goes from the picture dialog to the camera or gallery,
 * then through onActivityResult into tempBitmap, then to the crop dialog and the upload. Each
 * request carries a code from 0 to 3, and handleJson, handleNetErr and handleResult400 branch on
 * that code.
 */
package com.ts.zys.zllm.ui;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.struct2.bitmap.FinalBitmap;
import com.ixvivel.struct2.bitmap.FinalBitmapManager;
import com.ixvivel.struct2.classes.SystemParams;
import com.ixvivel.struct2.http.core.AjaxParams;
import com.ixvivel.struct2.http.entityhandle.HttpExceptionResult;
import com.ixvivel.struct2.utils.ImageUtils;
import com.ts.zys.bean.VersionBean;
import com.ts.zys.commons.Constants;
import com.ts.zys.commons.Urls;
import com.ts.zys.utils.AnimUtil;
import com.ts.zys.utils.FileUtil;
import com.ts.zys.utils.ImageUtil;
import com.ts.zys.utils.ManifestUtil;
import com.ts.zys.utils.SPHelper;
import com.ts.zys.utils.ToastUtils;
import com.ts.zys.utils.Utils;
import com.ts.zys.utils.VersionUtil;
import com.ts.zys.utils.WaderDebug;
import com.ts.zys.view.CutImageView;
import com.ts.zys.view.ImageViewTouchForCut;
import com.ts.zys.zllm.BaseActivity;
import com.ts.zys.zllm.LogicVersion;
import com.ts.zys.zllm.R;
import com.ts.zys.zllm.ZLLMUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * Also acts as the focus listener for the four text fields, but only in the editable mode, where
 * setViews registers it.
 */
public class SettingsActivity extends BaseActivity implements View.OnFocusChangeListener {
	
	/**
	 * Request codes for startActivityForResult, matched again in onActivityResult; the edit code
	 * is handled first and every other code goes to the image branch.
	 */
	private final int REQUEST_CODE_FOR_START_CAMERA = 1;
	private final int REQUEST_CODE_FOR_SELECT_PICTURE = 2;
	private final int REQUEST_CODE_FOR_EDIT = 3;
	/**
	 * Content URI returned by the gallery picker, read in onActivityResult to find the file path
	 * or open a stream.
	 */
	private Uri photoUri;

	private CutImageView cutImageView;
	private ImageViewTouchForCut imageViewTouchForCut;
	private View popViewForCut;
	private Dialog dialogForCut;
	/**
	 * Decoded source image from the camera or gallery; showDialogForCut displays it and the crop
	 * OK button cuts a region out of it.
	 */
	private Bitmap tempBitmap = null;
	/**
	 * Cropped avatar, at least 200 px on each side, which the upload encodes and the success
	 * handler shows.
	 */
	private Bitmap bmHeadUpdate;
	
	private ViewGroup vgCasePwd, vgClearCache, vgUpdate;
	private ImageView ivPhoto;
	private EditText etvNickname, etvRealName, etvMobileNum, etvIDcardNum;
	private Button btnSave, btnLogout;
	private TextView tvCacheSize, tvVersion;
	
	FinalBitmap fBitmap;
	private View popViewForPic;
	private Dialog dialogForPic;
	/**
	 * Target file for the camera capture; being static, it outlives this activity instance, and it
	 * is set to null once its path has been read.
	 */
	private static File tempFile;
	
	String face_url;
	String nickname;
	String realname;
	String mobile;
	String idcard;
	String cachePath;
	SPHelper spHelper;
	/**
	 * Which field was sent to the edit screen (0 nickname, 1 real name, 2 mobile, 3 ID card);
	 * onActivityResult reads it to choose the server key.
	 */
	int editFlag;
	/**
	 * Read from ZLLMUtils.getUserState; the title treats 1 as an incomplete profile and setViews
	 * treats 0 as a complete one.
	 */
	int userState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setViews reads userState, so initVariable must already have set it by the time this
		// runs.
		setContentViewRes(R.layout.zllm_activity_settings_layout);
		setViews();
		
	}

	@Override
	protected void initVariable() {
		// Loads images through the cache named "img_small"; onResume resumes it and showUserInfo
		// uses it to show the avatar.
		fBitmap = FinalBitmapManager.getFinalBitmapManager(this.getApplicationContext()).getFinalBitmap("img_small");
		spHelper = SPHelper.make(this.getApplicationContext());
		userState = ZLLMUtils.getUserState(zysApp.user);
	}
	
	@Override
	protected void setTitleViews() {
		titleIvRight.setVisibility(View.INVISIBLE);
		// State 1 shows the complete-your-information title with the back arrow; any other state
		// shows the settings title with no back arrow.
		if (userState == 1) {//未完善信息
			titleText.setText(R.string.zllm_title_perfect_information);
			titleIvLeft.setVisibility(View.VISIBLE);
		} else {//已完善信息
			titleText.setText(R.string.zllm_title_settings);
			titleIvLeft.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	protected void setViews() {
		
		findViewById(R.id.zllm_activity_settings_vg_photo).setOnClickListener(this);
		vgCasePwd = (ViewGroup) findViewById(R.id.zllm_activity_settings_vg_casepwd);
		vgClearCache = (ViewGroup) findViewById(R.id.zllm_activity_settings_vg_clearcache);
		vgUpdate = (ViewGroup) findViewById(R.id.zllm_activity_settings_vg_update);
		vgCasePwd.setOnClickListener(this);
		vgClearCache.setOnClickListener(this);
		vgUpdate.setOnClickListener(this);
		
		ivPhoto = (ImageView) findViewById(R.id.zllm_activity_settings_iv_photo);
		etvNickname = (EditText) findViewById(R.id.zllm_activity_settings_etv_nickname);
		etvRealName = (EditText) findViewById(R.id.zllm_activity_settings_etv_realname);
		etvMobileNum = (EditText) findViewById(R.id.zllm_activity_settings_etv_mobile);
		etvIDcardNum = (EditText) findViewById(R.id.zllm_activity_settings_etv_idnumber);
		tvCacheSize = (TextView) findViewById(R.id.zllm_activity_settings_tv_cachesize);
		tvVersion = (TextView) findViewById(R.id.zllm_activity_settings_tv_versionname);
		btnSave = (Button) findViewById(R.id.zllm_activity_settings_btn_save);
		btnLogout = (Button) findViewById(R.id.zllm_activity_settings_btn_logout);
		btnSave.setOnClickListener(this);
		btnLogout.setOnClickListener(this);
		
		// State 0 makes the fields non-focusable and clickable, so a tap opens the edit screen
		// instead of the keyboard, and shows the password, cache, update and logout rows. Any
		// other state makes the fields editable with hint handling and shows only the Save button.
		if (userState == 0) {//已完善信息
			etvNickname.setFocusable(false);
			etvRealName.setFocusable(false);
			etvMobileNum.setFocusable(false);
			etvIDcardNum.setFocusable(false);
			
			etvNickname.setOnClickListener(this);
			etvRealName.setOnClickListener(this);
			etvMobileNum.setOnClickListener(this);
			etvIDcardNum.setOnClickListener(this);
			
			vgCasePwd.setVisibility(View.VISIBLE);
			vgClearCache.setVisibility(View.VISIBLE);
			vgUpdate.setVisibility(View.VISIBLE);
			btnLogout.setVisibility(View.VISIBLE);
			btnSave.setVisibility(View.GONE);
			
		} else {//未完善信息
			etvNickname.setFocusable(true);
			etvRealName.setFocusable(true);
			etvMobileNum.setFocusable(true);
			etvIDcardNum.setFocusable(true);
			
			// Clicks are cleared here so that a tap types into the field instead of going through
			// doClickAction.
			etvNickname.setOnClickListener(null);
			etvRealName.setOnClickListener(null);
			etvMobileNum.setOnClickListener(null);
			etvIDcardNum.setOnClickListener(null);
			
			etvNickname.setOnFocusChangeListener(this);
			etvRealName.setOnFocusChangeListener(this);
			etvMobileNum.setOnFocusChangeListener(this);
			etvIDcardNum.setOnFocusChangeListener(this);
			
			vgCasePwd.setVisibility(View.GONE);
			vgClearCache.setVisibility(View.GONE);
			vgUpdate.setVisibility(View.GONE);
			btnLogout.setVisibility(View.GONE);
			btnSave.setVisibility(View.VISIBLE);
		}
	}
	
	private void showUserInfo() {
		face_url = zysApp.user.getFace();
		nickname = zysApp.user.getNickname();
		realname = zysApp.user.getZllm_true_name();
		mobile = zysApp.user.getZllm_mobile();
		idcard = zysApp.user.getZllm_id_number();
		
		// Shows ic_default_pic until the face URL loads, or in its place if it does not.
		fBitmap.display(ivPhoto, face_url, R.drawable.ic_default_pic);
		// Empty values leave the field untouched, so the layout's hint stays visible.
		if (!TextUtils.isEmpty(nickname)) {
			etvNickname.setText(nickname);
			etvNickname.setSelection(nickname.length());
		}
		if (!TextUtils.isEmpty(realname)) {
			etvRealName.setText(realname);
			etvRealName.setSelection(realname.length());
		}
		if (!TextUtils.isEmpty(mobile)) {
			etvMobileNum.setText(mobile);
			// Selects the last two characters, for example 9 to 11 for an 11-digit number;
			// Math.max keeps the start at 0 for a one-character value.
			etvMobileNum.setSelection(Math.max(0, mobile.length() - 2), mobile.length());
		}
		if (!TextUtils.isEmpty(idcard)) {
			etvIDcardNum.setText(idcard);
			etvIDcardNum.setSelection(idcard.length());
		}
	}
	
	/**
	 * Also stores cachePath, which delCache depends on; a null or empty path, or a missing
	 * directory, is shown as "0b".
	 */
	private void showCacheSize() {
		cachePath = ZLLMUtils.getCachePath(getApplicationContext());
		if (cachePath != null && !"".equals(cachePath)) {
			File file = new File(cachePath);
			if(file.exists()){
				long size = FileUtil.getFileSize(file);
				String fileSize = FileUtil.formatFileSize(size);
				tvCacheSize.setText(fileSize);
			} else {
				tvCacheSize.setText("0b");
			}
		} else {
			tvCacheSize.setText("0b");
		}
		
	}
	
	private void delCache() {
		// Does nothing until showCacheSize has set cachePath, which happens on each onResume.
		if (cachePath != null) {
			FileUtil.delFiles(cachePath);
			ToastUtils.showToastShort(getApplicationContext(), "缓存清理成功");
			tvCacheSize.setText("0b");
		}
	}
	
	@Override
	protected void doClickAction(int viewId) {
		super.doClickAction(viewId);
		switch (viewId) {
		case R.id.title_iv_left:
			this.doBackAction();
			break;
		case R.id.zllm_activity_settings_vg_photo:
			this.showDialogForPic();
			break;
		case R.id.zllm_activity_settings_etv_nickname:
			// editFlag must be set before editInfo, because onActivityResult later reads it to
			// know which field came back.
			editFlag = 0;
			editInfo(etvNickname.getText().toString().trim());
			break;
		case R.id.zllm_activity_settings_etv_realname:
			editFlag = 1;
			editInfo(etvRealName.getText().toString().trim());
			break;
		case R.id.zllm_activity_settings_etv_mobile:
			editFlag = 2;
			editInfo(etvMobileNum.getText().toString().trim());
			break;
		case R.id.zllm_activity_settings_etv_idnumber:
			editFlag = 3;
			editInfo(etvIDcardNum.getText().toString().trim());
			break;
		case R.id.zllm_activity_settings_vg_casepwd:
			startActivity(new Intent(this, SetCasePwdActivity.class));
			break;
		case R.id.zllm_activity_settings_vg_clearcache:
			delCache();
			break;
		case R.id.zllm_activity_settings_vg_update:
			sendReuqestForUpdate();
			break;
		case R.id.zllm_activity_settings_btn_save:
			sendRequestForSaveAllSettings();
			break;
		case R.id.zllm_activity_settings_btn_logout:
			//写入本地缓存
			System.out.println("----------------logout-----------");
			// Only clears the login flag and sends the logout broadcast; this activity does not
			// finish itself here.
			spHelper.setBooleanData(Constants.ISLOGIN, false);
			//发送广播
			sendBroadcast(new Intent(Constants.ZLLM_INTENT_ACTION_LOGOUT));
			break;
		case R.id.dialog_get_pic_btn_start_camera:
			startCamera();
			dialogForPic.dismiss();
			// The crop dialog may be open when the user chose "retake" from it, so it is closed
			// along with the picture dialog.
			if(dialogForCut != null) dialogForCut.dismiss();
			break;
		case R.id.dialog_get_pic_btn_select:
			selectPictrue();
			dialogForPic.dismiss();
			if(dialogForCut != null) dialogForCut.dismiss();
			break;
		case R.id.dialog_get_pic_btn_cancel:
			dialogForPic.dismiss();
			break;
		case R.id.dialog_cut_image_ok_btn:
			dialogForCut.dismiss();
			// getXY fills x, y, width and height of the frame, in the argument order
			// Bitmap.createBitmap expects for a sub-region of tempBitmap.
			int[] imageInfo = new int[4];
			cutImageView.getXY(imageInfo);
			Bitmap bm = Bitmap.createBitmap(tempBitmap, imageInfo[0], imageInfo[1], imageInfo[2], imageInfo[3]);
			// A crop smaller than 200 px on either side, for example 150×180, is passed to
			// getExectSizeBitmap with a 200×200 target; larger crops are uploaded as they are.
			if(bm.getWidth() < 200 || bm.getHeight() < 200){
				bmHeadUpdate = ImageUtil.getExectSizeBitmap(bm, 200, 200);
			} else {
				bmHeadUpdate = bm;
			}
			sendRequestForUploadHeadImg();
			break;
		case R.id.dialog_cut_image_cancle_btn:
			// Cancel in the crop dialog reopens the picture source dialog instead of closing the
			// flow, so the user can pick again.
			showDialogForPic();
			break;
		default:
			break;
		}
	}

	private void editInfo(String curContent) {
		Intent intent = new Intent(this, EditSettingsInfoActivity.class);
		intent.putExtra("flag", editFlag);
		intent.putExtra("cur_content", curContent);
		// The result comes back to onActivityResult under REQUEST_CODE_FOR_EDIT with the new text
		// in the "content" extra.
		startActivityForResult(intent, REQUEST_CODE_FOR_EDIT);
	}

	private void sendRequestForSaveAllSettings() {
		// isRequesting[0] guards the full save, so a second tap while it is set only shows a
		// toast.
		if (isRequesting[0]) {
			showToast("正在保存信息!");
		} else {
			if (checkSaveSettings()) {
				showLoading();
				isRequesting[0] = true;
				AjaxParams params = new AjaxParams();
				params.put("uid", zysApp.user.getUid());
				// face_url does not come from a text field; it holds the value loaded in
				// showUserInfo or the URL returned by the last avatar upload.
				params.put("face", face_url);
				params.put("nick", nickname);
				params.put("realname", realname);
				params.put("bind_mobile", mobile);
				params.put("identity_card", idcard);
				// Request code 0: on success handleJson stores the user code, persists the profile
				// and, in the incomplete state, moves on to the main tab.
				httpRequest.post("http://api.service.example/zllm/index/save_info", params, callBack, 0);
			}
		}
	}

	/**
	 * Checks avatar, nickname, real name and mobile in that order and stops at the first missing
	 * one with a toast. Each field is copied from its text box only once the earlier checks pass.
	 * The ID card is optional and may be empty when the check passes.
	 */
	private boolean checkSaveSettings() {
		boolean isPassed = false;
		if (TextUtils.isEmpty(face_url)) {
			ToastUtils.showToastShort(this.getApplicationContext(), "请设置头像");
		} else {
			nickname = etvNickname.getText().toString().trim();
			if (TextUtils.isEmpty(nickname)) {
				ToastUtils.showToastShort(this.getApplicationContext(), "请输入昵称");
			} else {
				realname = etvRealName.getText().toString().trim();
				if (TextUtils.isEmpty(realname)) {
					ToastUtils.showToastShort(this.getApplicationContext(), "请输入姓名");
				} else {
					mobile = etvMobileNum.getText().toString().trim();
					if (TextUtils.isEmpty(mobile)) {
						ToastUtils.showToastShort(this.getApplicationContext(), "请输入手机号");
					} else {
						idcard = etvIDcardNum.getText().toString().trim();
						isPassed = true;
					}
				}
			}
		}
		return isPassed;
	}

	private void sendRequestForUploadHeadImg() {
		// While isRequesting[1] is set, a new crop is dropped without a toast.
		if (!isRequesting[1]) {
			showLoading();
			isRequesting[1] = true;
			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("uid", zysApp.user.getUid());
			// Sends a copy of the cropped bitmap as JPEG bytes under the file name face.jpg;
			// request code 1 routes the response to the avatar case in handleJson.
			ajaxParams.put("headerpic", this.BitmapToStream(Bitmap.createBitmap(bmHeadUpdate)), "face.jpg");
			ajaxParams.put("app", "zllm");
			httpRequest.post(Urls.URL_BAR_USERCARD_UPDATE_HEAD, ajaxParams, callBack, 1);
		}
	}

	private void sendReuqestForUpdate() {
		if (!isRequesting[2]) {
			// If UpdateService is already running, the user is told a download is in progress, and
			// the method returns before setting isRequesting[2] or sending a request.
			ActivityManager myManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);  
	        Iterator<ActivityManager.RunningServiceInfo> iterator = myManager.getRunningServices(Integer.MAX_VALUE).iterator();  
	        while (iterator.hasNext()) {  
	            if ("com.ts.zys.zllm.service.UpdateService".equals(iterator.next().service.getClassName())) {  
	            	ToastUtils.showToastShort(this.getApplicationContext(), "正在下载新版本");
	            	return;
	            }  
	        }
	        isRequesting[2] = true;
	        showLoading();
			AjaxParams params = new AjaxParams();
			params.put("app", "zllm_apk");
	        int width = getResources().getDisplayMetrics().widthPixels;
			int height = getResources().getDisplayMetrics().heightPixels;
			// Screen size as width_height, for example "1080_1920".
			params.put("img_wh", width + "_" + height);
			if(zysApp.isLogin){
				params.put("uid", zysApp.user.getUid());
			}
			params.put("channel", ManifestUtil.getUmengChanel(getApplicationContext()));
			// Request code 2: handleJson compares versions and stores the startup image settings.
			httpRequest.get("http://update.service.example/check_version", params, callBack, 2);
	        System.out.println(httpRequest.getUrlWithQueryString("http://update.service.example/check_version", params));
		}
	}
	
	/**
	 * Compresses to JPEG at quality 40 in memory and wraps the bytes in a stream; a null bitmap
	 * gives a null stream.
	 */
	public InputStream BitmapToStream(Bitmap bm) {
		InputStream fIn = null;
		if (bm == null) {
			return fIn;
		} else {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.JPEG, 40, baos);
			fIn = new ByteArrayInputStream(baos.toByteArray());
			return fIn;
		}
	}
	
	@Override
	protected void handleJson(int reqeustCode, String jsonString) {
		super.handleJson(reqeustCode, jsonString);
		switch (reqeustCode) {
		case 0:
			showToast("信息保存成功");
			if(!TextUtils.isEmpty(jsonString)){
				// A non-empty response body is taken as the user code and stored both on the user
				// object and in preferences.
				zysApp.user.setZllm_user_code(jsonString);
				spHelper.setStringData("zllm_user_code", jsonString);
			}
			updateLocalUserInfo();
			
			// Only the incomplete-profile flow leaves the screen after saving; in the complete
			// state the user stays on settings.
			if (userState == 1) {
				startActivity(new Intent(this,
						ZllmMainTabActivity.class));
				AnimUtil.pushLeftInAndOut(this);
				finish();
			}
			break;
		case 1:
			ToastUtils.showToastLong(this, "头像更新成功");
			// Shows the local cropped bitmap through ImageUtils.GetCornerBitmap, not the server
			// copy, so the new avatar appears at once.
			ivPhoto.setImageBitmap(ImageUtils.GetCornerBitmap(bmHeadUpdate));
			if (!TextUtils.isEmpty(jsonString)) {
				// The response body is the new face URL, and the full save later sends it as
				// "face".
				zysApp.user.setFace(jsonString);
				face_url = jsonString;
				spHelper.setStringData("zllm_face_url", face_url);
			}
			break;
		case 2:
			VersionBean versionBean = LogicVersion.getInstance().parseVersionBean(jsonString);
			String appName = VersionUtil.getCurrentVersionName("com.ts.zys.zllm", getApplicationContext());
			// A negative compare means the installed version name is lower than the server's code.
			// The dialog activity is started from the application context, which Android allows
			// only with FLAG_ACTIVITY_NEW_TASK.
			if (VersionUtil.compareVersionName(String.valueOf(appName), versionBean.getCode()) < 0) {
				//有新版本可以更新
				Intent intent = new Intent(getApplicationContext(), UpdateDialogActivity.class);
				intent.putExtra("version", versionBean);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}else{
				showToast("当前已是最新版本");
			}
			String startupImgUrl = versionBean.getStartup_img();
			System.out.println(startupImgUrl);
			System.out.println(versionBean.getStartup_url());
			spHelper.setStringData("zllm_startup_img", startupImgUrl);
			spHelper.setStringData("zllm_startup_url", versionBean.getStartup_url());
			if (!TextUtils.isEmpty(startupImgUrl) && startupImgUrl.startsWith("http://")) {
				ZLLMUtils.downloadStartupimg(getApplicationContext(), startupImgUrl);
			}
			break;
		case 3:
			System.out.println("保存信息成功" + editFlag);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Saves one field under request code 3; its success only logs, and its failures are logged,
	 * not shown, by the error handlers.
	 */
	private void sendRequestForSaveOneSettings(String key, String value) {
		AjaxParams params = new AjaxParams();
		params.put("uid", zysApp.user.getUid());
		params.put(key, value);
		httpRequest.post("http://api.service.example/zllm/index/save_info", params, callBack, 3);
	}

	@Override
	protected void handleNetErr(int requestCode, int errorCode) {
		// Failures of single-field saves (code 3) are logged only; other requests show either the
		// no-connection or the bad-connection message.
		if (requestCode == 3) {
			System.out.println("保存信息失败" + editFlag);
		} else {
			if (errorCode == HttpExceptionResult.CODE_NO_CONNECTION) {
				showToast(R.string.no_net_connect);
			} else {
				showToast(R.string.net_connect_bad);
			}
		}
	}
	
	@Override
	protected void handleResult400(int index, String msg) {
		// A 400 result for a single-field save is logged only; for other requests the server
		// message is shown as a toast.
		if (index == 3) {
			System.out.println("保存信息失败" + editFlag);
		} else {
			showToast(msg);
		}
	}
	
	private void showDialogForPic() {
		// The picture dialog is built once and reused; its delete button stays hidden. It fills
		// the screen width and is anchored to the bottom.
		if (dialogForPic == null) {
			popViewForPic = mInflater.inflate(R.layout.dialog_get_pic, null);
			popViewForPic.findViewById(R.id.dialog_get_pic_btn_start_camera).setOnClickListener(this);
			popViewForPic.findViewById(R.id.dialog_get_pic_btn_select).setOnClickListener(this);
			popViewForPic.findViewById(R.id.dialog_get_pic_btn_delete).setVisibility(View.GONE);
			popViewForPic.findViewById(R.id.dialog_get_pic_btn_cancel).setOnClickListener(this);
			
			dialogForPic = new Dialog(SettingsActivity.this, R.style.CustomDialog);
			dialogForPic.setCanceledOnTouchOutside(true);
			dialogForPic.setContentView(popViewForPic);
			Window window = dialogForPic.getWindow();
			window.setWindowAnimations(R.style.mypopwindow_doctor_office_anim_style);
			WindowManager.LayoutParams wml = window.getAttributes();
			wml.width = WindowManager.LayoutParams.MATCH_PARENT;
			wml.height = WindowManager.LayoutParams.WRAP_CONTENT;
			wml.gravity = Gravity.BOTTOM;
		}
		dialogForPic.show();
	}
	
	private void startCamera() {
		try {
			//判断外存是否可用
			String status = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(status)) {//可用
				//获取根目录
				File dataDir = Environment.getExternalStorageDirectory();
				// The photo is written under DCIM/Camera on external storage, and the directory is
				// created if absent.
				File myDir = new File(dataDir, "/DCIM/Camera");
				myDir.mkdirs();

				String mDirectoryName = dataDir.toString() + "/DCIM/Camera"; 
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HHmmss", Locale.SIMPLIFIED_CHINESE);
				// The name uses a timestamp precise to the second; a file already there with the
				// same name is deleted so the camera writes a new one.
				tempFile = new File(mDirectoryName, sdf.format(new Date()) + ".jpg");
				if (tempFile.isFile()) {
					tempFile.delete();
				}
				Uri imageFile = Uri.fromFile(tempFile);
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera saves the full image to this file URI, so onActivityResult reads
				// tempFile rather than the returned intent.
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageFile);
				this.startActivityForResult(cameraIntent, REQUEST_CODE_FOR_START_CAMERA);
			} else {
				ToastUtils.showToastShort(this, "请插入存储卡");
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToastShort(this, "拍照程序启动失败");
		}
	}
	
	private void selectPictrue() {
		try {
			// Opens any app that can return an openable image; the chosen URI arrives under
			// REQUEST_CODE_FOR_SELECT_PICTURE.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");//选择图片
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			startActivityForResult(intent, REQUEST_CODE_FOR_SELECT_PICTURE);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToastShort(this, "图片文件查看程序启动失败");
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, which leaves tempFile set from the last camera launch.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_FOR_EDIT) {
				//编辑信息后返回
				String content = data.getStringExtra("content");
				// An empty result, or one equal to the field's current text, changes nothing and
				// sends no request.
				if (!TextUtils.isEmpty(content)) {
					// Maps editFlag to the server key: 0 nick, 1 realname, 2 bind_mobile, 3
					// identity_card.
					switch (editFlag) {
					case 0:
						if (!content.equals(etvNickname.getText().toString().trim())) {
							etvNickname.setText(content);
							sendRequestForSaveOneSettings("nick", content);
						}
						break;
					case 1:
						if (!content.equals(etvRealName.getText().toString().trim())) {
							etvRealName.setText(content);
							sendRequestForSaveOneSettings("realname", content);
						}
						break;
					case 2:
						if (!content.equals(etvMobileNum.getText().toString().trim())) {
							etvMobileNum.setText(content);
							sendRequestForSaveOneSettings("bind_mobile", content);
						}
						break;
					case 3:
						if (!content.equals(etvIDcardNum.getText().toString().trim())) {
							etvIDcardNum.setText(content);
							sendRequestForSaveOneSettings("identity_card", content);
						}
						break;
					default:
						break;
					}
				}
			} else {
				//获取图片文件路径
				String tempPath = null;
				try {
					if (requestCode == REQUEST_CODE_FOR_START_CAMERA) {
						//开启相机拍摄照片返回
						if(tempFile == null){
							ToastUtils.showToastShort(this, "操作失败,请重试...");
							return;
						}
						tempPath = tempFile.getPath();
						// Cleared after use, so a later camera result without a new launch hits
						// the null check above.
						tempFile = null;
						// Decoding uses an 800×800 limit so that large photos are not loaded at
						// full size.
						tempBitmap = ImageUtil.getSizedBitmap(800, 800, tempPath);
						//这里需要处理图片角度
						
					} else if (requestCode == REQUEST_CODE_FOR_SELECT_PICTURE) {
						//从相册选取照片返回
						if(data == null){
							ToastUtils.showToastShort(this, "操作失败,请重试...");
							return;
						}
						this.photoUri = data.getData();
						ContentResolver resolver = this.getContentResolver();
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
							//UseLocalUri 
							if (DocumentsContract.isDocumentUri(this, photoUri) && "com.android.providers.media.documents".equals(photoUri.getAuthority())) {
								String wholeID = DocumentsContract.getDocumentId(photoUri);
								String id = wholeID.split(":")[1];     
								String[] column = { MediaStore.Images.Media.DATA };     
								String sel = MediaStore.Images.Media._ID + "=?"; 
								Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
			                            column, sel, new String[]{id}, null);
								int columnIndex = cursor.getColumnIndex(column[0]);
								if (cursor.moveToFirst()) {  
									tempPath = cursor.getString(columnIndex);
								}  
								cursor.close();
							} else {
								// Other URIs on KitKat and above are queried directly for their
								// DATA column.
								String[] projection = { MediaStore.Images.Media.DATA };
								Cursor cursor = resolver.query(photoUri, projection, null, null, null);
								int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
								cursor.moveToFirst();
								tempPath = cursor.getString(column_index);
								cursor.close();
							}
							if (TextUtils.isEmpty(tempPath)) {
								ToastUtils.showToastShort(this, "操作失败,请重试...");
								return;
							}
							tempBitmap = ImageUtil.getSizedBitmap(800, 800, tempPath);
							//这里需要处理图片角度
							
						} else{
							//UseImageUri
							try {
								// Before KitKat, the file path is read from cursor column 1, and
								// any error there leaves the path empty.
								if (resolver.getType(photoUri) != null && Utils.isImageFormat(resolver.getType(photoUri)) ) {
									Cursor cursor = getContentResolver().query(photoUri, null, null, null, null);
									cursor.moveToFirst();
									String path = "";
									try {
										path = cursor.getString(1);
									} catch (Exception e) {
										path = "";									
									}
									cursor.close();
									if (Utils.isImageFormat(resolver.getType(photoUri))) {
										tempBitmap = ImageUtil.getSizedBitmap(800, 800, path);
									} else {
										InputStream in = resolver.openInputStream(photoUri);  //得到数据流
										tempBitmap = ImageUtil.getSizedBitmap(800, 800, in);
									}
								} else {
									ToastUtils.showToastShort(this, "操作失败,请重试...");
									return;
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils.showToastShort(this, "操作失败,请重试...");
								return;
							}
							
							// The URI path is kept when it looks like an image file or lies under
							// /mnt/; otherwise the DATA column is queried through managedQuery.
							tempPath = photoUri.getPath();
							if (tempPath == null) {
								ToastUtils.showToastShort(this, "操作失败,请重试...");
								return;
							}
							if (tempPath.endsWith(".jpg") || tempPath.endsWith(".png") || tempPath.endsWith(".jpeg") ||
									tempPath.startsWith("/mnt/")) {//判断是否为正常图片格式
							} else {
								String[] proj = {MediaStore.Images.Media.DATA};
								Cursor actualimagecursor = this.managedQuery(photoUri, proj, null, null, null);
								
								if (actualimagecursor == null) {
									ToastUtils.showToastShort(this, "操作失败,请重试...");
									return;
								}
								
								int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
								actualimagecursor.moveToFirst();
								tempPath = actualimagecursor.getString(actual_image_column_index);
							}
							//这里需要处理图片角度
						
						}
						if(tempBitmap == null){
							ToastUtils.showToastShort(this, "操作失败,请重试...");
							return;
						}
					}
					// Reached by both the camera and gallery branches once tempBitmap is set; the
					// crop dialog takes over from here.
					this.showDialogForCut();
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showToastShort(this, "操作失败,请重试...");
				}
			}
		}
	}
	
	/**
	 * Runs once the delayed message arrives, so the crop view can check its scale and drag after
	 * the dialog is on screen.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			cutImageView.judgeScale();
			cutImageView.judgeDrag();
		};
	};
	
	private void showDialogForCut() {
		// Unlike the picture dialog, the crop dialog and its views are built again on every call.
		popViewForCut = this.getLayoutInflater().inflate(R.layout.dialog_cut_image_layout, null);
		popViewForCut.findViewById(R.id.dialog_cut_image_ok_btn).setOnClickListener(this);
		popViewForCut.findViewById(R.id.dialog_cut_image_cancle_btn).setOnClickListener(this);
		cutImageView = (CutImageView) popViewForCut
				.findViewById(R.id.dialog_cut_image_civ);
		imageViewTouchForCut = new ImageViewTouchForCut(this);
		cutImageView.setImageViewTouchBase(imageViewTouchForCut);
		
		int screenWidth = SystemParams.getInstance(this).screenWidth;
		int screenHeight = SystemParams.getInstance(this).screenHeight - SystemParams.getInstance(this).statusBarHeight;
		int w = tempBitmap.getWidth();
		int h = tempBitmap.getHeight();
		WaderDebug.e("w = " + w + "\t  h = " + h);
		// Images under 200 px on either side are rejected with a toast, and no dialog is shown.
		if(w < 200 || h < 200){
			ToastUtils.showToastShort(this, "图片太小，很模糊哦");
			return;
		}
		//根据屏幕是横屏还是竖屏设置方框的边框
		if(screenWidth <= screenHeight){
			cutImageView.setFrameRect(50, (screenHeight - screenWidth)/2 + 50, 
					screenWidth - 50, (screenHeight + screenWidth)/2 - 50);
		} else {
			cutImageView.setFrameRect((screenWidth - screenHeight)/2, 0, 
					(screenWidth + screenHeight)/2, screenHeight);
		}
		
		imageViewTouchForCut.setImageBitmap(tempBitmap);
		dialogForCut = new Dialog(this, R.style.CustomDialog);
		dialogForCut.setCanceledOnTouchOutside(true);
		dialogForCut.setContentView(popViewForCut);
		Window window = dialogForCut.getWindow();
		WindowManager.LayoutParams wml = window.getAttributes();
		wml.width = WindowManager.LayoutParams.MATCH_PARENT;
		wml.height = WindowManager.LayoutParams.MATCH_PARENT;
		
		dialogForCut.show();
		// 发送消息判断
		handler.sendEmptyMessageDelayed(0, 200);
	}
	
	private void updateLocalUserInfo() {
		// Empty or null values are stored as "" so that no stale preference remains. The in-memory
		// user is then given the same values.
		if (!TextUtils.isEmpty(face_url)) {
			spHelper.setStringData("zllm_face_url", face_url);
		} else {
			spHelper.setStringData("zllm_face_url", "");
		}
		if (!TextUtils.isEmpty(nickname)) {
			spHelper.setStringData("zllm_nickname", nickname);
		} else {
			spHelper.setStringData("zllm_nickname", "");
		}
		if (!TextUtils.isEmpty(realname)) {
			spHelper.setStringData("zllm_realname", realname);
		} else {
			spHelper.setStringData("zllm_realname", "");
		}
		if (!TextUtils.isEmpty(mobile)) {
			spHelper.setStringData("zllm_mobile", mobile);
		} else {
			spHelper.setStringData("zllm_mobile", "");
		}
		if (!TextUtils.isEmpty(idcard)) {
			spHelper.setStringData("zllm_idcard", idcard);
		} else {
			spHelper.setStringData("zllm_idcard", "");
		}
		zysApp.user.setFace(face_url);
		zysApp.user.setNickname(nickname);
		zysApp.user.setZllm_true_name(realname);
		zysApp.user.setZllm_mobile(mobile);
		zysApp.user.setZllm_id_number(idcard);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		fBitmap.onResume();
		// Runs on every return to the screen, so the fields, cache size and version are read again
		// each time.
		showUserInfo();
		showCacheSize();
		//获取当前版本号
		tvVersion.setText("v" + VersionUtil.getCurrentVersionName("com.ts.zys.zllm", getApplicationContext()));
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Registered only on the four EditTexts, so the cast holds. Focus clears the hint and puts
		// the cursor at the end. Losing focus restores "required" for nickname, real name and
		// mobile and "optional" for the ID card.
		EditText editText = (EditText) v;
		if (hasFocus) {
			editText.setHint("");
			String text = editText.getText().toString();
			if (!TextUtils.isEmpty(text)) {
				editText.setSelection(text.length());
			}
		} else {
			switch (v.getId()) {
			case R.id.zllm_activity_settings_etv_nickname:
			case R.id.zllm_activity_settings_etv_realname:
			case R.id.zllm_activity_settings_etv_mobile:
				editText.setHint("必填");
				break;
			case R.id.zllm_activity_settings_etv_idnumber:
				editText.setHint("非必填");
				break;
			default:
				break;
			}
		}
	}
}
