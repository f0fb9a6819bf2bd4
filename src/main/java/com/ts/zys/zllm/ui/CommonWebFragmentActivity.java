/*
 * Hosts a web page in a CommonWebFragment and exposes public methods that set the title, close the
 * screen with a result, or show a bottom reply bar carrying extra form parameters. A reply is
 * posted as text from the edit box or as an image taken with the camera or picked from the
 * gallery. The image path is resolved in onActivityResult and then sent through
 * requestSubmitReply(1). isRequesting[0] blocks overlapping submissions: it is set before posting
 * and cleared again on every early return. When a response arrives, handleJson either reloads the
 * fragment's current URL with returned parameters appended, or hands the returned content to the
 * page through refreshWithJs.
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
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.ixvivel.struct2.http.core.AjaxParams;
import com.ixvivel.struct2.http.entityhandle.HttpExceptionResult;
import com.ts.zys.utils.ToastUtils;
import com.ts.zys.utils.Utils;
import com.ts.zys.zllm.BaseFragmentActivity;
import com.ts.zys.zllm.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView形式，js调用Java的activity
 */
public class CommonWebFragmentActivity extends BaseFragmentActivity {
    /**
     * Read from the "url" intent extra in initVariable and handed out by getUrl; it is null if the
     * extra is missing.
     */
    private String url;// 当前网页url

    /**
     * Built lazily by showDialogForPic and reused afterwards; its camera, gallery and cancel
     * buttons each dismiss it in doClickAction.
     */
    private Dialog dialogForPic;// 获取图片的对话框
    private CommonWebFragment webFragment;
    private View popViewForPic;
    /**
     * The two request codes tell gallery results from camera results in onActivityResult.
     */
    private static final int REQUEST_CODE_FOR_SELECT_PICTURE = 1;// 系统图库选取图片标志
    private static final int REQUEST_CODE_FOR_START_CAMERA = 2;
    /**
     * Set by startCamera as the camera's output target, then read and cleared when the camera
     * returns OK; null means no capture is pending.
     */
    private File tempFile;// 临时文件变量
    private Uri photoUri;// 图片路径

    private EditText etvContent;// 底部回复文本框
    /**
     * Path of the image that requestSubmitReply(1) uploads; filled in onActivityResult from either
     * the camera file or the gallery lookup.
     */
    private String filePath;
    /**
     * Parsed by showOrHideBottomReply and used as the base of every reply's AjaxParams; it stays
     * null until the bar has been shown with parameters.
     */
    private Map<String, String> additionalParams;// 底部回复框需要的除用户登录信息以及要回复内容的其它参数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layouts are set before setViews, because setViews looks up the fragment and the
        // reply views inside them.
        setContentViewRes(R.layout.zllm_common_web_activity_layout);
        setBottomViewRes(R.layout.zllm_view_bottom_reply_layout);
        setViews();
    }

    @Override
    protected void initVariable() {
        url = getIntent().getStringExtra("url");
    }

    @Override
    protected void setTitleViews() {
        // INVISIBLE rather than GONE, so the right icon still takes up space in the title bar.
        titleIvRight.setVisibility(View.INVISIBLE);
        titleIvLeft.setOnClickListener(this);

        // The title starts empty and is filled later through setTitleText.
        titleText.setText("");
    }

    @Override
    protected void setViews() {
        // The fragment is declared in the layout, so it is found by id instead of being added in a
        // transaction.
        webFragment =
                (CommonWebFragment) getSupportFragmentManager().findFragmentById(
                        R.id.zllm_common_web_activity_fragment);

        findViewById(R.id.zllm_bottom_reply_img).setOnClickListener(this);
        findViewById(R.id.zllm_bottom_reply_btn).setOnClickListener(this);
        etvContent = (EditText) findViewById(R.id.zllm_bottom_reply_edittext);

        // The reply bar starts hidden and only appears once showOrHideBottomReply receives
        // non-empty parameters.
        bottomLayout.setVisibility(View.GONE);
    }

    public String getUrl() {
        return url;
    }

    public void setTitleText(String title) {
        // A null or empty title is replaced with a fixed placeholder, so the title bar is never
        // left blank by this call.
        title = TextUtils.isEmpty(title) ? "未知标题" : title;

        titleText.setText(title);
    }

    /**
     * Sets RESULT_OK when doc_id is non-empty and RESULT_CANCELED otherwise. It then closes
     * through super.doBackAction, skipping the web-history step of this class's override.
     * DoctorsFragmentActivity refreshes its local list on RESULT_OK.
     */
    public void doAddDoctor(String doc_id) {
        if (!TextUtils.isEmpty(doc_id)) {
            setResult(RESULT_OK);
        }
        else {
            setResult(RESULT_CANCELED);
        }

        super.doBackAction();
    }

    /**
     * Empty or null params hide the bar but keep the previous additionalParams. Non-empty params
     * show the bar and replace the map.
     */
    public void showOrHideBottomReply(String params) {
        if (TextUtils.isEmpty(params)) {
            bottomLayout.setVisibility(View.GONE);
        }
        else {
            bottomLayout.setVisibility(View.VISIBLE);
            additionalParams = getAdditonalParams(params);
        }
    }

    /**
     * Turns "a=b&c=d" into {a=b, c=d} with no URL decoding. A piece without a value, such as "a"
     * or "a=", is skipped. "k=x=y" keeps only "x". For a duplicate key, the last pair wins.
     */
    private Map<String, String> getAdditonalParams(String paramStr) {
        Map<String, String> param = new HashMap<String, String>();

        String[] pairs = paramStr.split("&");
        if (pairs != null) {
            for (int i = 0, len = pairs.length; i < len; i++) {
                String[] key_value = pairs[i].split("=");
                if (key_value != null && key_value.length > 1) {
                    param.put(key_value[0], key_value[1]);
                }
            }
        }

        return param;
    }

    @Override
    protected void doBackAction() {
        // Back first steps through the page's web history. dismissLoading clears any spinner left
        // by the page being left.
        if (webFragment.canGoBack()) {
            dismissLoading();
            webFragment.goBack();
        }
        else {
            super.doBackAction();
        }
    }

    @Override
    protected void doClickAction(int viewId) {
        // The base class handles its shared clicks first; the switch below only adds this screen's
        // cases.
        super.doClickAction(viewId);

        switch (viewId) {
            // The dialog is dismissed only after the camera or gallery activity has been launched.
            case R.id.dialog_get_pic_btn_start_camera:// 开始照相
                startCamera();
                dialogForPic.dismiss();
                break;
            case R.id.dialog_get_pic_btn_select:// 从图册选择照片
                selectPictrue();
                dialogForPic.dismiss();
                break;
            case R.id.dialog_get_pic_btn_cancel:// 取消
                dialogForPic.dismiss();
                break;
            case R.id.title_iv_left:
                // The title back button calls super.doBackAction directly, so it leaves the screen
                // without stepping back through web history, unlike the overridden back path.
                super.doBackAction();

                break;
            case R.id.zllm_bottom_reply_img:// 附带图片回复
                // The image picker is not offered while a reply is still being sent.
                if (!isRequesting[0]) {
                    showDialogForPic();
                }
                break;
            case R.id.zllm_bottom_reply_btn:// 回复
                requestSubmitReply(0);

                break;
            default:
                break;
        }
    }

    /**
     * 请求网络提交回复
     * 
     * @param type
     *            0为文本回复,1为图片回复
     */
    private void requestSubmitReply(int type) {
        // A tap while a request is in flight does nothing.
        if (!isRequesting[0]) {
            Utils.demissKeyBoard(this, etvContent);

            // The flag is set before validation, so each early return below must dismiss the
            // loading view and clear it again, or later replies would stay blocked.
            isRequesting[0] = true;

            showLoading();
            // Page-supplied parameters form the base, and the user id, user code and app name are
            // added on top of them.
            AjaxParams params = new AjaxParams(additionalParams);
            params.put("uid", zysApp.user.getUid());
            params.put("user_code", zysApp.user.getZllm_user_code());
            params.put("app", "zllm");

            if (type == 0) {
                // Trimmed, so text made only of whitespace counts as empty.
                String content = etvContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToast("请输入回复内容");
                    dismissLoading();
                    isRequesting[0] = false;
                    return;
                }
                params.put("content", content);
            }
            else {
                try {
                    // Putting a File can throw FileNotFoundException. In that case the upload is
                    // abandoned with a toast and the request lock is released.
                    params.put("img", new File(filePath));
                }
                catch (FileNotFoundException e) {
                    e.printStackTrace();
                    showToast("图片读取失败");

                    dismissLoading();

                    isRequesting[0] = false;
                    return;
                }
            }

            // Posted with request code 0; the response comes back through handleJson or
            // handleNetErr.
            httpRequest.post("http://api.example/zllm/index/message_add", params, callBack, 0);
        }
    }

    @Override
    protected void handleJson(int reqeustCode, String jsonString) {
        super.handleJson(reqeustCode, jsonString);

        // The input is cleared on every response, whatever its content.
        etvContent.setText("");

        String curUrl = webFragment.curUrl;// 当前活动页的url
        String addParams = "";// 回复成功后的附加参数,以&符号连接的键值对,如a=b&c=d
        String msgContent = "";// 回复成功后返回的content的值

        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObj = new JSONObject(jsonString);
                // optString defaults to "". Malformed or empty JSON leaves both values empty,
                // which leads to refreshWithJs("").
                addParams = jsonObj.optString("param", "");
                msgContent = jsonObj.optString("content", "");
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Example: curUrl "page?x=1" with param "a=b" becomes "page?x=1&a=b", while "page" becomes
        // "page?a=b". If curUrl is empty, nothing is reloaded.
        if (!TextUtils.isEmpty(addParams)) {// 需要组合成新的url,加载新的url
            if (!TextUtils.isEmpty(curUrl)) {
                if (curUrl.contains("?")) {
                    curUrl = curUrl + "&" + addParams;
                }
                else {
                    curUrl = curUrl + "?" + addParams;
                }

                webFragment.curUrl = curUrl;
                webFragment.refresh();
            }
        }
        else {// 调用web的js，将msgContent传递过去
            // Runs whenever no param came back, so the page receives the content value, possibly
            // "".
            webFragment.refreshWithJs(msgContent);
        }
    }

    @Override
    protected void handleNetErr(int requestCode, int errorCode) {
        // No connection maps to the no-connection message, and every other code to the
        // bad-connection one.
        if (errorCode == HttpExceptionResult.CODE_NO_CONNECTION) {
            showToast(R.string.no_net_connect);
        }
        else {
            showToast(R.string.net_connect_bad);
        }
    }

    /**
     * 获取图片地址或拍照
     */
    private void showDialogForPic() {
        // The dialog view is inflated and wired only once; later calls just show it again.
        if (dialogForPic == null) {
            popViewForPic = mInflater.inflate(R.layout.dialog_get_pic, null);

            popViewForPic.findViewById(R.id.dialog_get_pic_btn_start_camera).setOnClickListener(this);
            popViewForPic.findViewById(R.id.dialog_get_pic_btn_select).setOnClickListener(this);
            // The delete button is hidden here, leaving only camera, gallery and cancel.
            popViewForPic.findViewById(R.id.dialog_get_pic_btn_delete).setVisibility(View.GONE);
            popViewForPic.findViewById(R.id.dialog_get_pic_btn_cancel).setOnClickListener(this);

            dialogForPic = new Dialog(this, R.style.CustomDialog);
            dialogForPic.setCanceledOnTouchOutside(true);
            dialogForPic.setContentView(popViewForPic);
            Window window = dialogForPic.getWindow();
            window.setWindowAnimations(R.style.mypopwindow_doctor_office_anim_style);
            WindowManager.LayoutParams wml = window.getAttributes();
            // Full width, content height, anchored to the bottom, so the dialog appears as a
            // bottom sheet.
            wml.width = WindowManager.LayoutParams.MATCH_PARENT;
            wml.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wml.gravity = Gravity.BOTTOM;
        }

        dialogForPic.show();
    }

    /**
     * 拍照
     */
    private void startCamera() {
        try {

            String status = Environment.getExternalStorageState();
            // A capture is only attempted while external storage is mounted; otherwise a toast
            // asks for a card.
            if (Environment.MEDIA_MOUNTED.equals(status)) {

                File dataDir = Environment.getExternalStorageDirectory();
                File myDir = new File(dataDir, "/DCIM/Camera");
                // The result of mkdirs is ignored; a directory that already exists is fine.
                myDir.mkdirs();
                String mDirectoryName = dataDir.toString() + "/DCIM/Camera";
                // The file is named with the pattern yyyy-MM-dd-HHmmss plus ".jpg". Two captures
                // in the same second share a name, which is why an existing file is deleted first.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HHmmss", Locale.SIMPLIFIED_CHINESE);
                tempFile = new File(mDirectoryName, sdf.format(new Date()) + ".jpg");

                if (tempFile.isFile()) {
                    tempFile.delete();
                }

                // EXTRA_OUTPUT makes the camera write into tempFile, so onActivityResult reads the
                // path from tempFile rather than from the returned intent.
                Uri imageFile = Uri.fromFile(tempFile);
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageFile);

                startActivityForResult(cameraIntent, REQUEST_CODE_FOR_START_CAMERA);
            }
            else {
                ToastUtils.showToastShort(this, "请插入存储卡");
            }

        }
        catch (Exception e) {
            // Any failure while launching, such as no activity handling the capture intent, ends
            // in a toast.
            e.printStackTrace();
            ToastUtils.showToastShort(this, "拍照程序启动失败");
        }

    }

    /**
     * 图片文件选取路径方法
     */
    private void selectPictrue() {
        try {
            // Asks for any openable image. The returned Uri is resolved to a file path in
            // onActivityResult.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            startActivityForResult(intent, REQUEST_CODE_FOR_SELECT_PICTURE);
        }
        catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToastShort(this, "图片文件查看程序启动失败");
        }

    }

    /**
     * DocumentsContract is only reached behind the SDK_INT >= KITKAT check below.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 如果返回数据
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == REQUEST_CODE_FOR_START_CAMERA) {// 拍照
                    // tempFile is only set by startCamera; without it there is no file to upload.
                    if (tempFile == null) {
                        ToastUtils.showToastShort(this, "操作失败,请重试...");
                        return;
                    }

                    filePath = tempFile.getPath();

                    // Cleared so a later result cannot reuse this capture.
                    tempFile = null;

                }
                else if (requestCode == REQUEST_CODE_FOR_SELECT_PICTURE) {// 选择图片

                    if (data == null) {
                        ToastUtils.showToastShort(this, "操作失败,请重试...");
                        return;
                    }

                    // 取得图片数据的路径
                    photoUri = data.getData();
                    // Reset so that a failed lookup below leaves no stale path to upload.
                    filePath = null;

                    // 从ContentProvider获取数据
                    ContentResolver resolver = getContentResolver();
                    // On API 19+, a media document Uri carries an id of the form "type:id", so
                    // "image:42" gives "42". That id is looked up by _ID in the external images
                    // table to get the DATA path. Other documents are queried like a content Uri.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// android4.4的方法获取图片路径

                        if (DocumentsContract.isDocumentUri(this, photoUri) && "com.android.providers.media.documents".equals(photoUri.getAuthority())) {
                            // 如果是document类型的uri，则通过document id处理
                            String wholeID = DocumentsContract.getDocumentId(photoUri);
                            String id = wholeID.split(":")[1];
                            String[] column = { MediaStore.Images.Media.DATA };
                            String sel = MediaStore.Images.Media._ID + "=?";
                            Cursor cursor =
                                    resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel,
                                            new String[] { id }, null);
                            // The DATA column is read from the first row only. If there is no row,
                            // filePath stays null and the final check reports a failure.
                            int columnIndex = cursor.getColumnIndex(column[0]);
                            if (cursor.moveToFirst()) {
                                filePath = cursor.getString(columnIndex);
                            }
                            cursor.close();
                        }
                        else {
                            // 如果是content类型的Uri则使用普通方式处理
                            String[] projection = { MediaStore.Images.Media.DATA };
                            Cursor cursor = resolver.query(photoUri, projection, null, null, null);
                            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                            // Providers that lack a DATA column give -1, which leaves filePath
                            // null.
                            if (column_index != -1 && cursor.moveToFirst()) {
                                filePath = cursor.getString(column_index);
                            }
                            cursor.close();
                        }

                    }
                    else {// android4.4以下的方法获取路径

                        try {
                            // Before API 19, the Uri's MIME type must be non-null and pass
                            // Utils.isImageFormat; otherwise a failure toast is shown.
                            if (resolver.getType(photoUri) != null && Utils.isImageFormat(resolver.getType(photoUri))) {
                                // 取得图片路径
                                Cursor cursor = getContentResolver().query(photoUri, null, null, null, null);
                                cursor.moveToFirst();

                                try {
                                    cursor.getString(1);
                                }
                                catch (Exception e) {

                                }
                                cursor.close();
                            }
                            else {
                                ToastUtils.showToastShort(this, "操作失败,请重试...");
                                return;
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();

                            ToastUtils.showToastShort(this, "操作失败,请重试...");
                            return;
                        }
                        // A file Uri yields its real path. A content Uri yields a path such as
                        // "/external/images/media/42", which fails the extension and "/mnt/" tests
                        // and is then looked up through the media DATA column.
                        filePath = photoUri.getPath();
                        if (filePath == null) {
                            ToastUtils.showToastShort(this, "操作失败,请重试...");
                            return;
                        }
                        else {
                            if (!filePath.endsWith(".jpg") && !filePath.endsWith(".png") && !filePath.endsWith(".jpeg")
                                    && !filePath.startsWith("/mnt/")) {
                                final String[] proj = { MediaStore.Images.Media.DATA };
                                // 查询图片在媒体库中的路径
                                Cursor actualimagecursor = managedQuery(photoUri, proj, null, null, null);
                                if (actualimagecursor == null) {
                                    ToastUtils.showToastShort(this, "操作失败,请重试...");
                                    return;
                                }
                                // 获得图片路径所在列的索引值
                                int actual_image_column_index =
                                        actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                // 将光标移至开头 ，这个很重要，不小心很容易引起越界
                                actualimagecursor.moveToFirst();
                                // 最后根据索引值获取图片路径
                                filePath = actualimagecursor.getString(actual_image_column_index);
                            }
                        }
                    }
                }

                // Both the camera and gallery branches end here: an empty path gives a toast, and
                // any other path is uploaded as an image reply.
                if (TextUtils.isEmpty(filePath)) {
                    ToastUtils.showToastShort(this, "操作失败,请重试...");
                }
                else {
                    // requestSubmitReply still checks isRequesting, so while another reply is in
                    // flight the image is not sent.
                    requestSubmitReply(1);
                }

            }
            catch (Exception e) {
                // A failure while resolving the path submits nothing.
                e.printStackTrace();
                ToastUtils.showToastShort(this, "操作失败,请重试...");
            }
        }
    }
}
