/*
 * Lets the user create a new medical case, or edit the one passed in the intent extra "bingli", by
 * entering a disease name and attaching images. Images are kept in one list of strings that the
 * adapter shows: local file paths from the camera or picker, plus remote URLs already on an edited
 * case. Submitting validates the input, sends a multipart POST to the add or edit endpoint, and
 * then relies on the inherited callback to call handleJson, which sets RESULT_OK and closes the
 * screen. Leaving by the back action first asks for confirmation through a prompt dialog, whose OK
 * button does the real exit.
 */
package com.ts.zys.zllm.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;

import com.ixvivel.struct2.bitmap.FinalBitmap;
import com.ixvivel.struct2.bitmap.FinalBitmapManager;
import com.ixvivel.struct2.bitmap.core.BitmapCommonUtils;
import com.ixvivel.struct2.http.core.AjaxParams;
import com.ixvivel.struct2.http.entityhandle.HttpExceptionResult;
import com.ts.zys.utils.DialogUtil;
import com.ts.zys.utils.ToastUtils;
import com.ts.zys.zllm.BaseActivity;
import com.ts.zys.zllm.LocalFileDownloader;
import com.ts.zys.zllm.R;
import com.ts.zys.zllm.adapter.BingliImagesAdapter;
import com.ts.zys.zllm.bean.ZLLMBingLi;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AddBingliActivity extends BaseActivity{
	
	EditText etvDisease;
	ListView listView;
	
	//病例
	private ZLLMBingLi bingli;
	
	//图片
	List<String> imgs;
	FinalBitmap fBmpLocal;
	FinalBitmap fBmpNetwork;
	BingliImagesAdapter adapter;
	
	/**
	 * Reads the row position from the view's Integer tag and removes that entry from the shared
	 * list, so the tag must match the current index in imgs.
	 */
	View.OnClickListener imgDelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			imgs.remove(index);
			adapter.notifyDataSetChanged();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewRes(R.layout.zllm_activity_add_bingli_layout);
		setViews();
	}
	
	@Override
	protected void initVariable() {
		bingli = getIntent().getParcelableExtra("bingli");
		// Remote thumbnails use a shared loader named "img_small", while local files use their own
		// loader built below.
		fBmpNetwork = FinalBitmapManager.getFinalBitmapManager(getApplicationContext()).getFinalBitmap("img_small");
		initFinalBitmapLocal();
		
		if(bingli != null){
			imgs = bingli.getImages();
		}
		// Guarantees a non-null list even in add mode, or in edit mode when the bean has no
		// images, because later code calls size, add and remove on it.
		if(imgs == null){
			imgs = new ArrayList<String>();
		}
		
		// The adapter must exist before setViews, because setViews passes it to
		// listView.setAdapter.
		adapter = new BingliImagesAdapter(imgs, this, fBmpLocal, fBmpNetwork, imgDelListener);
	}
	
	private void initFinalBitmapLocal(){
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Decode bound is one third of the screen width. For example, 1080 px wide gives 360, so
		// local images are decoded to at most 360x360; the division is already integer division
		// before floor.
		int defaultWidth = (int) Math.floor(dm.widthPixels / 3);
		
		fBmpLocal = new FinalBitmap(getApplicationContext());
		fBmpLocal.configDiskCachePath(BitmapCommonUtils.getDiskCacheDir(this, "img_small").getAbsolutePath());
		fBmpLocal.configBitmapMaxHeight(defaultWidth);
		fBmpLocal.configBitmapMaxWidth(defaultWidth);
		// Sizes are computed during decode and the LocalFileDownloader reads from file paths,
		// which keeps full-size camera photos from being loaded whole.
		fBmpLocal.configCalculateBitmapSizeWhenDecode(true);
		fBmpLocal.configMemoryCachePercent(0.1f);
		fBmpLocal.configDownlader(new LocalFileDownloader());
		fBmpLocal.init();
	}
	
	@Override
	protected void setTitleViews() {
		titleIvLeft.setOnClickListener(this);
		titleIvRight.setVisibility(View.INVISIBLE);
		titleText.setText(R.string.zllm_title_add_case);
	}
	
	@SuppressLint("InflateParams") 
	@Override
	protected void setViews() {
		
		// The disease field and the add/submit buttons live in the list's header and footer, so
		// they scroll together with the image rows.
		listView = (ListView) findViewById(R.id.zllm_activity_add_bingli_listview);
		
		//跟listview有关的布局
		LayoutInflater inflater = LayoutInflater.from(this);
		
		ViewGroup vgTop = (ViewGroup) inflater.inflate(R.layout.zllm_view_add_bingli_top_layout, null);
		etvDisease = (EditText) vgTop.findViewById(R.id.zllm_view_add_bingli_top_etv_disease);
		
		ViewGroup vgBottom = (ViewGroup) inflater.inflate(R.layout.zllm_view_add_bingli_bottom_layout, null);
		vgBottom.findViewById(R.id.zllm_view_add_bingli_bottom_iv_add).setOnClickListener(this);
		vgBottom.findViewById(R.id.zllm_view_add_bingli_bottom_btn_submit).setOnClickListener(this);
		
		// In edit mode the existing disease name is prefilled.
		if(bingli != null && !TextUtils.isEmpty(bingli.getDisease())){
			etvDisease.setText(bingli.getDisease());
		}
		
		// Header and footer are added before setAdapter, which older ListView versions require.
		listView.addHeaderView(vgTop);
		listView.addFooterView(vgBottom);
		
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Forwards the lifecycle to the local loader; the network loader is shared and not resumed
		// here.
		fBmpLocal.onResume();
	}
	
	@Override
	protected void doClickAction(int viewId) {
		super.doClickAction(viewId);
		switch (viewId) {
		// The camera, gallery and cancel buttons belong to the picture dialog and each one closes
		// it first.
		case R.id.dialog_get_pic_btn_start_camera:
			dialogForPic.dismiss();
			startCamera();
			break;
		case R.id.dialog_get_pic_btn_select:
			dialogForPic.dismiss();
			selectPicture();
			break;
		case R.id.dialog_get_pic_btn_cancel:
			dialogForPic.dismiss();
			break;
		// OK on the discard prompt calls the superclass back action directly, because this class's
		// own doBackAction would just show the prompt again.
		case R.id.dialog_prompt_btn_ok:
			DialogUtil.cancelDialog();
			super.doBackAction();
			break;
			
		case R.id.dialog_prompt_btn_cancel:
			DialogUtil.cancelDialog();
			break;

		// The title back arrow goes through the confirmation prompt.
		case R.id.title_iv_left:
			doBackAction();
			break;

			
		case R.id.zllm_view_add_bingli_bottom_iv_add://添加一张图片
			showDialogForPic();
			break;
			
		// Submit picks add or edit from whether a case was passed in.
		case R.id.zllm_view_add_bingli_bottom_btn_submit://提交
			if(bingli == null){
				requestAddBingLi();
			}else{
				requestEditBingLi();
			}
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * These codes also index isRequesting and are passed back to handleJson to tell the two
	 * responses apart.
	 */
	private final int REQUEST_CODE_FOR_ADD_BINGLI = 0;
	private final int REQUEST_CODE_FOR_EDIT_BINGLI = 1;
	
	//添加病历
	private void requestAddBingLi(){
		// Ignores taps while an add request is still in flight, so there are no duplicate uploads.
		if(isRequesting[REQUEST_CODE_FOR_ADD_BINGLI]){
			return;
		}
		
		String disease = etvDisease.getText().toString().trim();
		if(TextUtils.isEmpty(disease)){
			showToast("请输入疾病名称");
			return;
		}
		
		// At least one image is required.
		int imgsNum = imgs.size();
		if(imgsNum <= 0){
			showToast("请选择病历图片");
			return;
		}
		
		// The flag is set only after validation passes; if a file can't be read it is reset below
		// so the user can try again.
		isRequesting[REQUEST_CODE_FOR_ADD_BINGLI] = true;
		
		showLoading();
		
		AjaxParams params = new AjaxParams();
		params.put("user_code", zysApp.user.getZllm_user_code());
		params.put("disease", disease);
		// Parts are named file0 through fileN-1 in list order.
		for(int i=0;i<imgsNum;i++){
			try {
				params.put("file" + i, new File(imgs.get(i)));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				showToast("图片读取失败");
				isRequesting[REQUEST_CODE_FOR_ADD_BINGLI] = false;
				dismissLoading();
				return;
			}
		}
		
		httpRequest.post("http://zys.iapp.example/zllm/index/case_add", params, callBack, REQUEST_CODE_FOR_ADD_BINGLI);
		
	}
	
	//编辑病历
	private void requestEditBingLi(){
		if(isRequesting[REQUEST_CODE_FOR_EDIT_BINGLI]){
			return;
		}
		
		String disease = etvDisease.getText().toString().trim();
		if(TextUtils.isEmpty(disease)){
			showToast("请输入疾病名称");
			return;
		}
		
		int imgsNum = imgs.size();
		if(imgsNum <= 0){
			showToast("请选择病历图片");
			return;
		}
		
		// Same in-flight guard and validation as add, but under the edit slot.
		isRequesting[REQUEST_CODE_FOR_EDIT_BINGLI] = true;
		showLoading();
		
		AjaxParams params = new AjaxParams();
		params.put("id", bingli.getId());
		params.put("user_code", zysApp.user.getZllm_user_code());
		params.put("disease", disease);
		StringBuilder oldUrls = new StringBuilder();
		// Remote URLs are not re-uploaded. With imgs = [R0, L1, R2], where R is remote and L is
		// local, only part "file1" is sent and old_images becomes "R0,R2"; part names keep their
		// list index, so they can skip numbers.
		for(int i=0;i<imgsNum;i++){
			String tempUrl = imgs.get(i);
			//判断图片是否为本地图片,本地图片需要传给后台
			if(tempUrl.startsWith("http://")){
				oldUrls = oldUrls.append(",").append(tempUrl);
				continue;
			}
			try {
				params.put("file" + i, new File(imgs.get(i)));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				showToast("图片读取失败");
				isRequesting[REQUEST_CODE_FOR_EDIT_BINGLI] = false;
				dismissLoading();
				return;
			}
		}
		String oldImages = oldUrls.toString();
		// Each remote URL was prefixed with a comma, so the first one is dropped. When no remote
		// images remain, old_images is sent as an empty string.
		if(!TextUtils.isEmpty(oldImages) && oldImages.startsWith(",")){
			oldImages = oldImages.substring(1);
		}
		params.put("old_images", oldImages);
		httpRequest.post("http://zys.iapp.example/zllm/index/case_edit", params, callBack, REQUEST_CODE_FOR_EDIT_BINGLI);
		
	}
	
	@Override
	protected void handleJson(int reqeustCode, String jsonString) {
		super.handleJson(reqeustCode, jsonString);
		// Reached only for successful responses. It reports RESULT_OK to the caller and exits
		// through the superclass back action, so the discard prompt is skipped.
		switch(reqeustCode){
		case REQUEST_CODE_FOR_ADD_BINGLI:
			showToast("病历上传成功");
			setResult(RESULT_OK);
			super.doBackAction();
			break;
			
		case REQUEST_CODE_FOR_EDIT_BINGLI:
			showToast("病历修改成功");
			setResult(RESULT_OK);
			super.doBackAction();
			break;
		}
	}
	
	@Override
	protected void handleNetErr(int requestCode, int errorCode) {
		// Missing connectivity and other network errors get different messages.
		if(errorCode == HttpExceptionResult.CODE_NO_CONNECTION){
			showToast(R.string.no_net_connect);
		}else{
			showToast(R.string.net_connect_bad);
		}
	}
	
	@Override
	protected void handleResult400(int index, String msg) {
		showToast(msg);
	}
	
	
	//使用手机拍照----------------------------------------------
	
	private View popViewForPic;
	private Dialog dialogForPic;
	
	private void showDialogForPic(){
		// The dialog is built once and reused on later taps.
		if (dialogForPic == null) {
			popViewForPic = mInflater.inflate(R.layout.dialog_get_pic, null);
			popViewForPic.findViewById(R.id.dialog_get_pic_btn_start_camera).setOnClickListener(this);
			popViewForPic.findViewById(R.id.dialog_get_pic_btn_select).setOnClickListener(this);
			// The delete option is hidden because this screen removes images through the per-row
			// listener instead.
			popViewForPic.findViewById(R.id.dialog_get_pic_btn_delete).setVisibility(View.GONE);
			popViewForPic.findViewById(R.id.dialog_get_pic_btn_cancel).setOnClickListener(this);
			dialogForPic = new Dialog(this, R.style.CustomDialog);
			dialogForPic.setCanceledOnTouchOutside(true);
			dialogForPic.setContentView(popViewForPic);
			Window window = dialogForPic.getWindow();
			window.setWindowAnimations(R.style.mypopwindow_doctor_office_anim_style);
			// Changes the window attributes in place so the dialog shows as a full-width panel at
			// the bottom of the screen.
			WindowManager.LayoutParams wml = window.getAttributes();
			wml.width = WindowManager.LayoutParams.MATCH_PARENT;
			wml.height = WindowManager.LayoutParams.WRAP_CONTENT;
			wml.gravity = Gravity.BOTTOM;
		}
		dialogForPic.show();
	}
	
	private File tempFile;
	/**
	 * These codes come back in onActivityResult; they are a separate code space from the HTTP
	 * request codes above.
	 */
	private final int REQUEST_CODE_FOR_START_CAMERA = 1;
	private final int REQUEST_CODE_FOR_SELECT_PICTURE = 2;
	
	//拍照
	private void startCamera(){
		try {
			String status = Environment.getExternalStorageState();
			// A photo file can only be created when external storage is mounted; otherwise the
			// user is asked to insert a card.
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				
				File dataDir = Environment.getExternalStorageDirectory();
				File myDir = new File(dataDir,"/DCIM/Camera");
				myDir.mkdirs();
				
				String mDirectoryName = dataDir.toString() + "/DCIM/Camera";
				// Photo names have one-second resolution, for example 2020-01-31-142501.jpg, so a
				// second capture within the same second reuses the name.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HHmmss",Locale.SIMPLIFIED_CHINESE);
				tempFile = new File(mDirectoryName, sdf.format(new Date()) + ".jpg");
				
				//如果文件已经存在则先将记录删除
				if(tempFile.isFile()){
					tempFile.delete();
				}
				
				Uri imageFile = Uri.fromFile(tempFile);
				Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				// Because EXTRA_OUTPUT is set, the camera writes to tempFile and the result intent
				// may carry no data, so onActivityResult reads the path from tempFile.
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageFile);
				startActivityForResult(cameraIntent, REQUEST_CODE_FOR_START_CAMERA);
			}else{
				ToastUtils.showToastShort(this, "请插入存储卡");
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToastShort(this, "拍照程序启动失败");
		}
	}
	
	//从相册选择
	private void selectPicture(){
		try {
			// Asks any app that can open image content to return a content URI, which is resolved
			// to a path later.
			Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); //"android.intent.action.GET_CONTENT"
			String IMAGE_UNSPECIFIED = "image/*";
            innerIntent.setType(IMAGE_UNSPECIFIED); // 查看类型
			innerIntent.addCategory(Intent.CATEGORY_OPENABLE);
			startActivityForResult(innerIntent, REQUEST_CODE_FOR_SELECT_PICTURE);
		} catch (Exception e) {
			e.printStackTrace();
			showToast("图片文件查看程序启动失败");
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored without a message.
		if(resultCode == RESULT_OK){
			String photoPath = null;
			
			switch (requestCode) {
			case REQUEST_CODE_FOR_START_CAMERA://拍照
				// A camera result with no pending file has no path to add.
				if(tempFile == null){
					ToastUtils.showToastShort(this, "操作失败,请重试...");
					return;
				}
				photoPath = tempFile.getPath();
				// Cleared once consumed, so a later result can't reuse the same photo.
				tempFile = null;
				break;
				
			case REQUEST_CODE_FOR_SELECT_PICTURE://选择照片
				if (data.getData() == null) {
					showToast("图片信息读取失败");
					return;
				}
				photoPath = getSelectPicPath(data.getData());
				break;
			}
			
			// A resolved path is appended and shown; an empty or null path, for example from a URI
			// with no DATA column, only shows a failure toast.
			if(!TextUtils.isEmpty(photoPath)){
				imgs.add(photoPath);
				adapter.notifyDataSetChanged();
			}else{
				showToast("操作失败");
			}
		}
	}
	
	/**
	 * 根据uri获取处理后的图片的路径
	 * @param photoUri
	 * @return
	 */
	private String getSelectPicPath(Uri photoUri){
		ContentResolver resolver = getContentResolver();
		
		// Picker URIs from API 19 on may be document URIs that need an extra lookup.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			return handlePicSelectForOverKITKAT(photoUri, resolver);
		}else{
			return handleSelectPicForBelowKITKAT(photoUri, resolver);
		}
	}
	
	/**
	 * KITKAT之上版本的选择图片路径处理
	 * @param photoUri
	 * @param resolver
	 * @return
	 */
	@SuppressLint("NewApi")
	private String handlePicSelectForOverKITKAT(Uri photoUri, ContentResolver resolver){
		String tmpPath = null;
		// Only media-provider document URIs go through the id lookup.
		if (DocumentsContract.isDocumentUri(this, photoUri) && "com.android.providers.media.documents".equals(photoUri.getAuthority())) {
			// Document ids look like "image:42"; the part after the colon is the row _ID to look
			// up in the external images table.
			String id = DocumentsContract.getDocumentId(photoUri).split(":")[1];
			String[] column = { MediaStore.Images.Media.DATA };
			String sel = MediaStore.Images.Media._ID + "=?";
			Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, new String[] { id }, null);
			int columnIndex = cursor.getColumnIndex(column[0]);
			if (cursor.moveToFirst()) {
				tmpPath = cursor.getString(columnIndex);
			}
			cursor.close();
		} else {
			// Any other URI is queried directly for its DATA column.
			tmpPath = handleSelectPicForBelowKITKAT(photoUri, resolver);
		}
		
		return tmpPath;
	}
	
	/**
	 * KITKAT之下的处理版本
	 * @param photoUri
	 * @param resolver
	 * @return
	 */
	private String handleSelectPicForBelowKITKAT(Uri photoUri, ContentResolver resolver){
		String[] projection = {MediaStore.Images.Media.DATA};
        // A null cursor means the provider can't answer, so no path is returned.
        Cursor cursor = resolver.query(photoUri, projection, null, null, null);
        if (cursor == null) {
        	return null;
        }
        int column_index=cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        // A missing DATA column gives -1, so no path is returned.
        if (column_index != -1) {
        	String tmpPath = null;
        	if (cursor.moveToFirst()) 
    			tmpPath = cursor.getString(column_index);
    		cursor.close();
    		return tmpPath;
		}
        return null;
	}
	//---------------------------------------
	
	/**
	 * 处理返回按钮事件
	 */
	@Override
	protected void doBackAction() {
		// Overrides the inherited back handling so that leaving always asks first; the real exit
		// is done by the OK branch in doClickAction.
		DialogUtil.showDialog(this, "确定放弃编辑这个病历吗?", "确定", "取消", this);
		return;
	}

}
