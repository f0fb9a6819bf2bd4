/*
 * Gathers app-wide string keys and shared mutable flags in one static class. The final strings
 * serve as storage key names, intent action names and tab tags, and senders and readers must match
 * them exactly. The non-final static fields act as process-wide state that one screen sets and
 * another reads. Their values last only while the process lives and go back to the initializers
 * here after a restart.
 */
package com.ts.zys.commons;

public class Constants {
	/**
	 * Absolute path under the app's data directory; it ends with a slash so a file name can be
	 * appended directly.
	 */
	public static final String askPath		= "/data/data/com.ts.zys/ask_file/";

	// sharedPreference存储标签
	public static final String sharedPreference = "sharedPreference";
	// 登录用户密码标签
	public static final String PASSWORD = "password";
	// 登录用户的手机号标签(电话)
	public static final String TELPHONE = "telPohne";
	
	//登录用户类型
	public static final String LOGINTYPE = "loginType";

	// 是否登录
	public static final String ISLOGIN = "isLogin";

	// 是否自动登录
	public static final String AUTOLOGIN = "autoLogin";

	//医生剩余提问次数
	public static int giftNumberForDoctor = 0;
	//问题剩余次数
	public static int giftNumber = 0;
	//保存回答问题中获取问题的id
	public static String AskPassValueToAnswer = "";

	//保存圈子详情中获取医生信息
	public static int PassDoctorID = 0;
	//保存讨论详情中回答列表的数目
	public static int CommentsFlag = 0;
	/**
	 * Screen-to-screen flags with no comment of their own; each starts false and keeps its last
	 * value until changed or until the process ends.
	 */
	public static  boolean  CircleTopicCommentListFlag = false;
	public static  boolean  CircleTopicDetailFlag = false;
	public static  boolean  CircleTopicDetailAttention = false;
	// 保存圈子综合页面中关注圈子的操作
	public static int AttentionFlag = 0;
	//保存圈子综合页面中的关注问题的操作
	public static int AttentionQuestion = 0;
	// 保存从哪个页面启动
	public static int IntAskFrom = 1;
	/**
	 * Two more int flags that start at 0 and are read and written directly as statics.
	 */
	public static int QuestionFlag = 0;
	public static int CommonQuestionFlag = 0;

	/**
	 * Key name strings; values stored under a key are found again only while its string stays the
	 * same.
	 */
	public static final String LASTASKDOCTORTIME	= "lastASKDoctorTime";
	public static final String APP_HOME_KEY_DOWN	= "app_home_key_down";
	public static final String APP_HOME_LONG_KEY_DOWN	= "app_home_long_key_down";
	public static final String APP_HOME_KEY_DOWN_TIME	= "app_home_key_down_time";
	public static final String APP_LOCK_PASSWORD	= "app_lock_password";
	public static final String APP_DURING_LOCK_TIME	= "app_forbit_time";
	public static final String APP_LOCK				= "app_is_locked";

	public static boolean freeTODoctorInfo = false;

	// 是否点击了使用积分
	public static boolean hasClicked = false;
	// 是否使用了积分
	public static boolean hasUsedIntegral = false;
	/**
	 * Cross-screen booleans that stay false until a screen sets them.
	 */
	public static boolean hadUnfllow = false;
	public static boolean  	hasNewINMyQuestioning = false ;
	public static boolean  askdoctorToMyQuestion = false ;
	public static boolean  doctordetailToMyAttention  = false ;



	/**
	 * This action string is final, unlike the intent actions below, which are non-final and can be
	 * reassigned at runtime.
	 */
	public final static String ZLLM_INTENT_ACTION_FINISH_ALL  = "com.ts.zys.zllm.intent.ACTION_FINISH_ALL";

	/**
	 * Intent action names; a broadcast reaches a receiver only when both use the identical string.
	 */
	public static String INTENT_ACTION_NEW = "com.ts.zys.INTENT_ACTION_NEW";

	public static String ZLLM_INTENT_ACTION_LOGOUT = "com.ts.zys.zllm.INTENT_ACTION_LOGOUT";

	public static  String INTENT_ACTION_LOGIN = "com.ts.zys.INTENT_ACTION_LOGIN";

	public static  String INTENT_ACTION_CIRCLE = "com.ts.zys.INTENT_ACTION_CIRCLE";

	public static  String INTENT_ACTION_CIRCLE_TAB = "com.ts.zys.INTENT_ACTION_CIRCLE_TAB";
	public static String REFRESH_IMAGE_ACTION ="com.ts.zys.refresh_image_action";
	public static  String INTENT_ACTION_MSG_NEW = "com.ts.zys.INTENT_ACTION_MSG_NEW";
	//科大讯飞语音识别id
	public static String IFLY_APP_ID = "YOUR_IFLY_APP_ID";
	
	//是否跳转标记
	public static boolean specialTODoctorInfo = false;
	public static boolean phoneTODoctorInfo = false;
	//专家预约成功标记
	public static boolean specialPaySuccess = false;
	//电话咨询成功
	public static boolean phonePaySuccess = false;
	
	//积分兑换成功
	public static boolean hasExchanged = false;
	
	public static boolean loginToDoctorDetailInfor = false;
	
	public static boolean loginToOrder = false;
	
	public static boolean change= false;
	//防止用户重复提交表单
	public static boolean isSubmitting = false;
	public static boolean isShowAnimation = false;
	public static boolean isSuccess=false;
	public static boolean shareToFindHealthDetail=false;
	//保存切换城市时候没有进行网络错误处理的频道
	public static boolean switchCityHandleNetError=false;

	//分享标记判断是否在我的问题页面
	public static boolean myQuestionInfoing=false;
	//用于切换到底部四个模块
	public static final String TAB_SPEC_ASK = "tab_spec_ask";
	/**
	 * Tag strings that select a tab by exact text.
	 */
	public static final String TAB_SPEC_CIRCLE = "tab_spec_circle";
	public static final String TAB_SPEC_SEARCH = "tab_spec_search";
	public static final String TAB_SPEC_PERSON_CENTER = "tab_spec_personal_center";
	public static final String TAB_SPEC_GOTODOCTOR = "tab_spec_gotodoctor";	
	
	//地图检索标记
	public static boolean bmapSearchRouteToTabGoToDoctor = false;
	
	public final static String SHOW_COUNT_KEY = "show_count_key";
	
	public static int hasEnterMainTab = 0;
	
	//首页城市定位信息
	public final static String LOCATION_CITY_NAME = "lc_name";
	/**
	 * Key names for the located city and point.
	 */
	public final static String LOCATION_CITY_ID = "lc_id";
	public final static String LOCATION_POINT_NAME = "lc_point_name";
	public final static String hospitallat= "hospitalpoint";
	public final static String hospitallon= "hospitalpoint";
	/**
	 * Boolean that starts false; the location strings below start empty rather than null, so
	 * checks should test for empty text.
	 */
	public static boolean isLocation=false;
	//用于检测某医院详情中的医院id
	public static String HospitalId="";
	
	//用于检测 从定位到的页面进入
	public static String LocationPointName="";
	public static String locationInfo ="";

	//记录当前定位城市参数
	public static String LocationCityName ="";
	/**
	 * City and province name and id of the current location, empty until assigned.
	 */
	public static String LocationCityNameID ="";
	public static String LocationProvinceName = "";
	public static String LocationProvinceID = "";
	
	//电子签到发布对象ID，年龄，性别，
	public final static String SP_SEX = "sp_sex";
	/**
	 * Key names for the electronic sign-in fields: age, images, image mode, city, province, area,
	 * title and content.
	 */
	public final static String SP_AGE ="sp_age";
	public final static String SP_IMAGE_1 = "sp_image1";
	public final static String SP_IMAGE_2 = "sp_image2";
	public final static String SP_IMAGE_3 = "sp_image3";
	public final static String SP_IMAGE_MODE = "sp_img_mode";
	public final static String SP_CITY_ID = "sp_city_id";
	public final static String SP_PROVINCE_ID = "sp_province_id";
	public final static String SP_AREA_NAME = "sp_area_name";
	public final static String SP_TITLE = "sp_title";
	public final static String SP_CONTENT = "sp_content";
	//电子签到上一步处理的UUID
	public final static String SP_UUID = "sp_uuid";
	
	//判断跳转model 
	public static boolean haveInputTabGoToDoctor =false;
	
}
