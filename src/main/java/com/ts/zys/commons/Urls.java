/*
 * Holds the network addresses the app calls, as string fields of one class with no methods;
 * callers read a field such as Urls.URL_LOGIN and pass it to whatever sends the request. Most
 * values point at one host and differ only in path, which starts either with common/ or with a
 * version segment from v3 to v7, followed by an area and an action. Some fields are final and some
 * are plain static fields. That split decides whether a value is fixed into callers when they
 * compile or read from this class at run time. No other state is kept and no call order is needed.
 */
package com.ts.zys.commons;

/**
 * Declares only static fields and no constructor, so Java supplies a public no-argument one; an
 * instance would carry no state, and every use goes through the class name.
 */
public class Urls {

	/**
	 * A public static final String set from a literal is a compile-time constant, so javac copies
	 * its text into each class that reads it. Editing a final value here therefore reaches callers
	 * only after they are recompiled too.
	 */
	public static final String URL_LOGIN = "http://health-api.example/common/account/login";
	public static final String URL_LOGIN_PARTY3 = "http://health-api.example/common/account/login_by_other";

	/**
	 * These account paths sit under common/ and carry no version segment, so a move of the
	 * versioned paths from one version to another leaves them unchanged.
	 */
	public static final String URL_REGISTER = "http://health-api.example/common/account/request_reg_code";
	public static final String URL_REQUEST_AUTHCODE = "http://health-api.example/common/account/request_findpwd_code";
	public static final String URL_RESET_PWD = "http://health-api.example/common/account/reset_pwd_by_code";
	public static final String URL_MODIFY_PWD = "http://health-api.example/common/account/reset_pwd_by_oldpwd";
	public static final String URL_LOGOUT = "http://health-api.example/common/account/logout";
	public static final String URL_SET_NICKNAME = "http://health-api.example/common/account/set_nickname";
	public static final String URL_CHECKNICKNAME = "http://health-api.example/common/account/check_nickname_exsist";
	/**
	 * Doctor paths mix v3 and v4: this list uses v4/doctor/doctor_list, while URL_DOCTORS_LIST
	 * further down uses v3/doctor/doctor_list. The two names reach different versions of the same
	 * path, so pick by version, not by name.
	 */
	public static final String URL_DOCTOR_LIST = "http://health-api.example/v4/doctor/doctor_list";
	public static final String URL_DOCTOR_CONSULT_RECORDS_LIST = "http://health-api.example/v3/doctor/doctor_record_list";
	public static final String URL_DOCTOR_DETAIL = "http://health-api.example/v4/doctor/doctor_detail";
	public static final String URL_PATIENTS_COMMONT = "http://health-api.example/v4/doctor/comment_add";
	public static final String URL_PATIENTS_COMMENT_LIST = "http://health-api.example/v3/doctor/comment_list";
	public static final String URL_CONSULT_RECORD_DETAIL = "http://health-api.example/v4/doctor/doctor_record_detail";

	/**
	 * The ask group spans v3, v4 and v6, and URL_ASK_NUMBRE sits under common/account rather than
	 * under ask, so a change to one ask version touches only the matching constants here.
	 */
	public static final String URL_ASK_DOCTOR = "http://health-api.example/v3/ask/add";
	public static final String URL_ASK_CHECK = "http://health-api.example/v6/ask/check";
	public static final String URL_ASK_NUMBRE = "http://health-api.example/common/account/residual";
	public static final String URL_QUESTION_INFOR = "http://health-api.example/v4/ask/detail";
	public static final String URL_REPLAY_QUESTION = "http://health-api.example/v3/ask/reply";
	public static final String URL_ONLINE_DOCTORS_LIST = "http://health-api.example/v4/ask/doctor";
	public static final String URL_SEARCH_ONLINE_DOCTOR_BY_KEYWORD = "http://health-api.example/v4/ask/online_doctor";
	/**
	 * The two android paths share the v3/android prefix and differ only in their last segment.
	 */
	public static final String URL_NEWS = "http://health-api.example/v3/android/news";
	public static final String URL_NEWS_BACK = "http://health-api.example/v3/android/push";
	public static final String URL_OFFICE_INFO = "http://health-api.example/v3/hospital/department_detail";
	public static final String URL_DISEASEINFO_DETAIL = "http://health-api.example/v3/disease/disease_detail";
	/**
	 * The book add and delete paths pair up under v3/member; a request sent to one of them is
	 * matched by the other for the reverse action.
	 */
	public static final String URL_TJ_BOOK_DISEASE = "http://health-api.example/v3/member/book_add";

	public static final String URL_TJ_DEL_BOOK_DISEASE = "http://health-api.example/v3/member/book_delete";
	public static final String URL_DISEASE_SEARCH_RELATED_DISEASES = "http://health-api.example/v3/disease/disease_search_list";

	public static final String URL_HOSPITAL_INFO = "http://health-api.example/v3/hospital/hospital_detail";
	public static final String URL_HOSPITAL_LIST = "http://health-api.example/v3/hospital/hospital_list";
	public static final String URL_NEARBY_LIST = "http://health-api.example/v4/hospital/nearby_list";

	/**
	 * First of the fields that are static but not final. Its value is not a compile-time constant,
	 * so callers read it from this class at run time, and any code can assign a new string that
	 * later reads will see. Without volatile or other locking, Java does not promise that a write
	 * made on one thread is seen at once by another.
	 */
	public static String URL_HOST_KEYWORDS = "http://health-api.example/v3/disease/keywords_hot_list";
	public static String URL_HOST_AREA = "http://health-api.example/v3/area/area_hot_list";

	public static String URL_SEARCH_ANSWER = "http://health-api.example/v3/disease/question_search_list";

	/**
	 * Same last path segments as URL_DOCTOR_LIST but under v3, so the two constants are not
	 * interchangeable.
	 */
	public static final String URL_DOCTORS_LIST = "http://health-api.example/v3/doctor/doctor_list";
	public static final String URL_DELETEQUESTION = "http://health-api.example/v3/ask/delete";
	/**
	 * URL_COMMON_DISEASE and URL_COMMON_AUTO_COMPLETE further down both use the v6/search prefix.
	 */
	public static final String URL_COMMON_DISEASE = "http://health-api.example/v6/search/commondisease";
	/**
	 * URL_NOTIFY and URL_NOTIFY7 share no prefix: one is v5/family/notice, the other
	 * v7/index/notice.
	 */
	public static final String URL_NOTIFY = "http://health-api.example/v5/family/notice";
	public static final String URL_NOTIFY7 = "http://health-api.example/v7/index/notice";
	public static String URL_CLASS_INFO = "http://health-api.example/v7/index/classes";
	/**
	 * The bar and topic fields from here down are all v6 and all non-final, so each can be pointed
	 * elsewhere at run time without recompiling the classes that read it.
	 */
	public static String URL_BAR_HOME = "http://health-api.example/v6/bar/index";
	public static String URL_BAR_ALLLIST = "http://health-api.example/v6/bar/lists";
	public static String URL_BAR_OPERATOR = "http://health-api.example/v6/bar/operator";
	public static String URL_BAR_MASTERLIST = "http://health-api.example/v6/bar/toplist";
	public static String URL_BAR_INDEX = "http://health-api.example/v6/bar/detail";
	public static String URL_BAR_SIGN = "http://health-api.example/v6/bar/signhere";
	public static String URL_BAR_INTRO = "http://health-api.example/v6/bar/particulars";
	public static String URL_TOPIC_INDEX = "http://health-api.example/v6/topic/detail";
	public static String URL_TOPIC_COMMENTLIST = "http://health-api.example/v6/topic/commentlists";
	public static String URL_TOPIC_COMPLAINT = "http://health-api.example/v6/topic/complaint";
	public static String URL_TOPIC_SHARE = "http://health-api.example/v6/topic/share";
	public static String URL_BAR_INTERESTLIST = "http://health-api.example/v6/bar/interestlists";
	public static String URL_BAR_CLASS = "http://health-api.example/v6/bar/allsorts";
	/**
	 * Both upload paths, for images and head pictures, live under v6/topic even though the
	 * head-picture field is named after bar user cards.
	 */
	public static String URL_IMAGE_UPLOAD = "http://health-api.example/v6/topic/uploadimg";
	public static String URL_BAR_USERCARD_UPDATE_HEAD = "http://health-api.example/v6/topic/uploadheadpic";
	public static String URL_BAR_USERCARD = "http://health-api.example/v6/bar/get_material";
	public static String URL_BAR_USERCARD_UPDATE = "http://health-api.example/v6/bar/material";
	public static String URL_CREATE_TOPIC = "http://health-api.example/v6/topic/add";
	public static String URL_TOPIC_COMMENT = "http://health-api.example/v6/topic/comment";
	/**
	 * URL_BAR_USERINDEX and the leave-message fields below use the v6/ext prefix rather than
	 * v6/bar.
	 */
	public static String URL_BAR_USERINDEX = "http://health-api.example/v6/ext/index";
	public static String URL_TOPIC_LIST = "http://health-api.example/v6/topic/lists";
	public static String URL_DYNAMIC_LIST = "http://health-api.example/v6/topic/dynamic";
	public static String URL_TOPIC_REPLYME = "http://health-api.example/v6/topic/replyme";

	public static String URL_BAR_ISJOIN = "http://health-api.example/v6/bar/isjoinbar";
	public static String URL_BAR_NOTIFYLIST = "http://health-api.example/v6/bar/noticelist";
	/**
	 * Lives under common/helper alongside URL_SOFTWARE_HELP, not under any versioned prefix.
	 */
	public static String URL_UUIDWITHMACADDRBIND = "http://health-api.example/common/helper/chown";
	public static String URL_ADD_CANCEL_FANS = "http://health-api.example/v6/bar/set_fans";
	public static String URL_CHECK_ATTENTION_UID = "http://health-api.example/v6/bar/is_attention";
	public static String URL_BAR_FANS = "http://health-api.example/v6/bar/get_fans";
	public static String URL_BAR_LEAVE_MSG_LIST = "http://health-api.example/v6/ext/messlist";
	public static String URL_BAR_LEAVE_MSG_COMMENT_LIST = "http://health-api.example/v6/ext/replylist";
	public static String URL_BAR_LEAVE_MSG = "http://health-api.example/v6/ext/addmess";

	/**
	 * The circle fields use the health area and mix v3, v4 and v6, so the version must be read
	 * from each value, not from the field name.
	 */
	public static String URL_CIRCLE_HOME = "http://health-api.example/v4/health/type_list";
	public static String URL_CIRCLE_LIST = "http://health-api.example/v4/health/topic_list";
	public static String URL_SECONDARY_CIRCLE_LIST = "http://health-api.example/v4/health/get_used_type";
	public static String URL_SECONDARY_CIRCLE_LIST_DELETE = "http://health-api.example/v4/health/used_type_del";
	public static String URL_SECONDARY_CIRCLE_LIST_ADD = "http://health-api.example/v4/health/used_type_add";
	public static String URL_SECONDARY_CIRCLE_LIST_ALL = "http://health-api.example/v4/health/get_next_type";
	public static String URL_CIRCLE_CHECK_OPEN = "http://health-api.example/v4/health/check_open";
	public static String URL_GOOD_TOPIC = "http://health-api.example/v4/health/rank_list";
	public static String URL_SETTIME_COUNT = "http://health-api.example/v4/health/remind_count";
	public static String URL_CIRCLE_CREATE_TOPIC = "http://health-api.example/v4/health/topic_add";
	/**
	 * URL_CIRCLE_TOPIC_LIST and URL_CIRCLE_LIST end in the same topic_list segment but point to v3
	 * and v4 respectively.
	 */
	public static String URL_CIRCLE_TYPE = "http://health-api.example/v3/health/health_type";
	public static String URL_CIRCLE_TOPIC_LIST = "http://health-api.example/v3/health/topic_list";
	public static String URL_CIRCLE_TOPIC_DETAIL = "http://health-api.example/v4/health/topic_detail";
	public static String URL_CIRCLE_TOPIC_DETAIL_COMMENT_LIST = "http://health-api.example/v4/health/comment_list_by_tid";
	public static String URL_CIRCLE_TOPIC_DETAIL_COMMENT = "http://health-api.example/v3/health/comment_add";
	public static String URL_CIRCLE_TOPIC_COMMENT_LIST = "http://health-api.example/v3/health/comment_list";
	public static String URL_CIRCLE_GET_NEW_PUSHMSG = "http://health-api.example/v4/health/get_new_pushmsg";
	public static String URL_CIRCLE_TOPIC_COMMENT_SUPPORT = "http://health-api.example/v3/health/comment_support";
	public static String URL_CIRCLE_TOPIC_COMMENT_AGAINST = "http://health-api.example/v3/health/comment_against";
	public static String URL_CIRCLE_TOPIC_DETAIL_SHARE = "http://health-api.example/v3/health/share";
	public static String URL_CIRCLE_TOPIC_DETAIL_ATTENTION_ADD = "http://health-api.example/v4/health/attention_add";
	public static String URL_CIRCLE_TOPIC_DETAIL_ATTENTION_DEL = "http://health-api.example/v4/health/attention_del";
	public static String URL_CIRCLE_TOPIC_CREATED_DEL = "http://health-api.example/v4/health/topic_del";
	public static String URL_CIRCLE_TOPIC_COMMENTED_DEL = "http://health-api.example/v4/health/comment_del";
	/**
	 * Sends to v6/health/subscribe_add, outside the v6/subscribe group that starts below.
	 */
	public static String URL_CIRCLE_TOPIC_SUBSCRIBE_ADD = "http://health-api.example/v6/health/subscribe_add";


	/**
	 * The subscribe group is final, so unlike the circle fields above, its values are fixed into
	 * callers at compile time.
	 */
	public static final String URL_SUBSCRIBE_LISTS = "http://health-api.example/v6/subscribe/lists";
	public static final String URL_SUBSCRIBE_TYPE_LIST = "http://health-api.example/v6/subscribe/type_list";
	public static final String URL_SUBSCRIBE_ACTION = "http://health-api.example/v6/subscribe/action";
	public static final String URL_MY_SUBSCRIPTION_LIST = "http://health-api.example/v6/subscribe/my_list";
	public static final String URL_SUBSCRIBE_COLLECT_ACTION = "http://health-api.example/v6/subscribe/collect_action";
	public static final String URL_SUBSCRIBE_PUSH_INFO = "http://health-api.example/v6/subscribe/push_info";
	public static final String URL_SUBSCRIBE_COLLECT_LIST = "http://health-api.example/v6/subscribe/collect_list";


	public static final String URL_INTEGRATE_SEARCH = "http://health-api.example/v6/ext/search";
	/**
	 * Non-final, while the other feedback and helper fields next to it are final; only this one
	 * can be reassigned at run time.
	 */
	public static String URL_SUBMIT_FEEDBACK = "http://health-api.example/common/feedback/add";

	public static final String URL_FEEDBACK_LIST = "http://health-api.example/common/feedback/lists";

	public static final String URL_SOFTWARE_HELP = "http://health-api.example/common/helper/lists";
	/**
	 * The talk paths here are v5, while the message fields further down use v4/talk.
	 */
	public static String URL_CREATE_TALK = "http://health-api.example/v5/talk/dynamic_add";
	public static String URL_TALK_DYNAMIC = "http://health-api.example/v5/talk/dynamic_list";
	public static String URL_TALK_DETAIL = "http://health-api.example/v5/talk/dynamic_detail";
	public static final String URL_ATTENTION_QUESTION = "http://health-api.example/v3/member/collect_add";
	public static final String URL_CANCLE_ATTENTION_QUESTION = "http://health-api.example/v3/member/collect_delete";
	public static final String URL_ATTENTION_DOCTOR = "http://health-api.example/v3/member/attention_add";
	public static final String URL_CANCLE_ATTENTION = "http://health-api.example/v3/member/attention_delete";
	/**
	 * Its path sits straight under the host, with neither common/ nor a version segment.
	 */
	public static final String URL_VERSION_UPDATE = "http://health-api.example/check_version";
	public static final String URL_SHOW_MSG = "http://health-api.example/v4/tel/show_msg";

	/**
	 * The tel fields share the v4/tel prefix; URL_SUBMIT_COMPLAIN below also uses it but is
	 * non-final.
	 */
	public static final String URL_DOCTOR_TEL_LIST = "http://health-api.example/v4/tel/doctor_list";
	public static final String URL_ORDER_LIST = "http://health-api.example/v4/tel/order_list";

	public static final String URL_ORDER_DEL = "http://health-api.example/v4/tel/order_del";

	public static final String URL_ORDER_CARD = "http://health-api.example/v4/tel/card";
	public static final String URL_DOCTOR_ORDER = "http://health-api.example/v4/tel/order";
	/**
	 * Grouped with the tel fields but placed under common/ztc.
	 */
	public static final String URL_CALL_NUMBER = "http://health-api.example/common/ztc/call_number";


	public static String URL_SUBMIT_COMPLAIN = "http://health-api.example/v4/tel/complain";

	public static final String URL_SEARCH_ARTICLE = "http://health-api.example/v4/disease/relate_article";
	public static final String URL_SEARCH_DISEASE_LIST = "http://health-api.example/v4/drug/symptom_list";
	public static final String URL_SEARCH_TAB_BANNER = "http://health-api.example/v4/disease/banner";
	public static final String URL_SEARCH_SYMPTOM_DISEASE_LIST = "http://health-api.example/v4/disease/disease_list_orderby_letter";
	public static final String URL_SEARCH_BODY_SYMPTOM_LIST = "http://health-api.example/v4/disease/symptom_data";
	public static final String URL_SEARCH_SYMPTOM_UPDATE = "http://health-api.example/v4/disease/symptom_check";
	public static final String URL_TOOLS = "http://health-api.example/v4/disease/tool";
	public static final String URL_SEARCH_MEDICINE_LIST = "http://health-api.example/v4/drug/iiy_drug_list";
	public static final String URL_SEARCH_MEDICINE_DETAIL = "http://health-api.example/v4/drug/iiy_drug_detail";
	public static final String URL_MEDICINE_COMMENT_ADD = "http://health-api.example/v4/drug/iiy_comment_add";
	public static final String URL_MEDICINE_COMMENT_LIST = "http://health-api.example/v4/drug/iiy_comment_list";
	public static final String URL_COLLECT_MEDICINE = "http://health-api.example/v4/drug/iiy_add_collect";
	public static final String URL_DELETE_COLLECTED_MEDICINE = "http://health-api.example/v4/drug/iiy_collect_del";
	/**
	 * URL_CONSULT_LEST further down holds the same address, v4/consult/overtime; the two are
	 * separate fields, so a change to one leaves the other as it is.
	 */
	public static final String URL_GET_SERVICE_REMAININT_TIME = "http://health-api.example/v4/consult/overtime";
	public static final String ULR_MYINTEGRAL = "http://health-api.example/v4/credit/user_info";
	public static final String URL_SIGNIN = "http://health-api.example/v4/credit/sign_add";
	public static final String URL_EXCHANGE_JIFEN = "http://health-api.example/v4/credit/jf_exchange";
	/**
	 * The consult fields share the v4/consult prefix.
	 */
	public static final String URL_CONSULT_PAY = "http://health-api.example/v4/consult/pay";
	public static final String URL_CONSULT_LIST = "http://health-api.example/v4/consult/consult_list";
	public static final String URL_CONSULT_LEST = "http://health-api.example/v4/consult/overtime";
	public static final String URL_CONSULT_DEL = "http://health-api.example/v4/consult/del";
	public static final String URL_ABOUT_DOLLAR = "http://health-api.example/v4/credit/web_sign_intro";
	/**
	 * The gift fields sit under v4/doctor, while the personal gift list ends in my_give_gift on
	 * the same prefix.
	 */
	public static final String URL_DOCTOR_GIFT = "http://health-api.example/v4/doctor/gift_comment_list";

	public static final String URL_GIVE_DOCTOR_FOR_GIFT = "http://health-api.example/v4/doctor/gift_comment_add";
	public static final String URL_THANK_DOCTOR_FOR_GIFT = "http://health-api.example/v4/doctor/gift_category";

	public static final String URL_GIFT_LIST_PERSONAL = "http://health-api.example/v4/doctor/my_give_gift";
	public static final String URL_MYAPPOINTMENT = "http://health-api.example/v4/prebook/prebook_list";

	/**
	 * Non-final, unlike URL_MYAPPOINTMENT just above, which shares its v4/prebook prefix.
	 */
	public static String URL_SUBMIT_ORDER = "http://health-api.example/v4/prebook/add";



	/**
	 * The credit fields from here to URL_SHARE_SCORE are non-final; the two account paths among
	 * them go to common/account rather than a credit path.
	 */
	public static String URL_USE_DOLOR_HELP = "http://health-api.example/v4/credit/prize_intro";
	public static String URL_RANDEM_REWARD = "http://health-api.example/v6/credit/prize_random";
	public static String URL_JF_VERIFY_PHONE = "http://health-api.example/common/account/fill_mobile_active";
	public static String URL_JF_TEST_PHONE = "http://health-api.example/common/account/fill_mobile_request";
	public static String URL_JF_CHANGE_PRIZE_PHONE = "http://health-api.example/v4/credit/prize_random_submit";
	public static String URL_JF_CHANGE_PRIZE = "http://health-api.example/v4/credit/prize_exchange";
	public static String URL_EXCHANGES_TIME = "http://health-api.example/v4/credit/user_times";
	public static String URL_EXCHAGE_RULES = "http://health-api.example/v4/credit/exchange_intro";
	public static String URL_SHARE_SCORE = "http://health-api.example/v4/credit/add_score";
	/**
	 * The credit fields switch to final from here, and two of them use v6/credit while URL_MYPRIZE
	 * stays on v4.
	 */
	public static final String URL_MY_GIFT = "http://health-api.example/v6/credit/web_my_prize";
	public static final String URL_MYPRIZE = "http://health-api.example/v4/credit/user_prize_list";
	public static final String URL_EXCHANGE_GOODS = "http://health-api.example/v6/credit/web_exchange_prize";
	public static final String URL_MY_DOCTOR = "http://health-api.example/v4/family/my_doctor";
	public static final String URL_EXCHANGE_FEE = "http://health-api.example/v6/credit/web_phone_check";
	/**
	 * Both personal record fields are final, but they reach different areas: v5/family and
	 * v6/center.
	 */
	public static final String URL_PERSON_RECORD_PHONE = "http://health-api.example/v5/family/buy_records_user";
	public static final String  URL_PERSON_RECORD_TUWEN = "http://health-api.example/v6/center/family_qlist";
	public static final String URL_DOCTOR_HOME = "http://health-api.example/v5/family/detail";
	/**
	 * The family fields mix v4 and v5; the pay ones that follow use v5/family.
	 */
	public static final String URL_FAMILY_DEPT = "http://health-api.example/v4/family/dept_list";

	public static final String URL_FAMILY_THEME = "http://health-api.example/v4/family/special_list";
	public static final String URL_FAMILY_INDEX = "http://health-api.example/v4/family/index";

	
	public static final String URL_FAMILY_DEL = "http://health-api.example/v4/family/del";
	public static final String URL_FAMILY_LIST = "http://health-api.example/v4/family/doctor_list";
	public static final String URL_FAMILY_COMMENT = "http://health-api.example/v4/family/comment_add";
	public static final String URL_FAMILY_FROM = "http://health-api.example/v4/family/buy_path";
	public static final String URL_FAMILY_PAY = "http://health-api.example/v5/family/pay";
	public static final String URL_FAMILY_PAY_CARD = "http://health-api.example/v5/family/pay_card";
	public static final String URL_FAMILY_PAY_SMS = "http://health-api.example/v5/family/pay_sms";
	public static final String URL_FAMILY_SMS = "http://health-api.example/v5/family/msg_pay";
	/**
	 * The message fields share the v4/talk prefix; the chat fields below use v6/chat instead.
	 */
	public static final String URL_MESSAGE_MORE_SEND = "http://health-api.example/v4/talk/more_send";
	public static final String URL_MESSAGE_ADD_FRIEND = "http://health-api.example/v4/talk/friend_add";
	public static final String URL_MESSAGE_LIST = "http://health-api.example/v4/talk/talk_list";
	public static final String URL_MESSAGE_LIST_NEW = "http://health-api.example/v4/talk/talk_list_has_new";
	public static final String URL_MESSAGEDETAIL = "http://health-api.example/v4/talk/talk_detail";
	public static final String URL_MESSAGEDETAIL_NEW = "http://health-api.example/v4/talk/talk_detail_has_new";
	public static final String URL_DELETEMESSAGE = "http://health-api.example/v4/talk/talk_delete";
	public static final String URL_MESSAG_LIST_CLEAR_NEW = "http://health-api.example/v4/talk/mark_read";
	public static final String URL_MESSAGE_FIRST_SEND = "http://health-api.example/v4/talk/first_send";
	public static final String URL_MESSAGE_IM_SEND = "http://health-api.example/v4/talk/im_sendmsg";
	public static final String URL_CHATED_DOCLIST = "http://health-api.example/v6/chat/lists";
	public static final String URL_CHAT_SEND = "http://health-api.example/v6/chat/send";
	/**
	 * Non-final and under common/errorlog, so it can be reassigned at run time while the message
	 * and chat fields around it cannot.
	 */
	public static String URL_SEND_ERROR_LOG = "http://health-api.example/common/errorlog/add";
	public static final String URL_DELETEFRIEND = "http://health-api.example/v4/talk/friend_del";
	public static final String URL_MYATTENTION_LIST = "http://health-api.example/v6/center/my_collect";
	public static final String URL_MYQUESTION_LIST = "http://health-api.example/v6/center/my_qlist";
	/**
	 * Holds the same address as URL_CANCLE_ATTENTION_QUESTION, v3/member/collect_delete, as a
	 * separate field.
	 */
	public static final String URL_DELETEMYQUESTION = "http://health-api.example/v3/member/collect_delete";
	/**
	 * Named for chat but sent to v7/index, the same prefix as the collected-webpage fields.
	 */
	public static final String URL_CHAT_GET_MYDOCTOR = "http://health-api.example/v7/index/buy_record";
	public static final String URL_CHAT_SEND_IMG = "http://health-api.example/v6/chat/uploadimg";
	public static final String URL_CHAT_SEND_FIRST = "http://health-api.example/v6/chat/first_send";
	public static final String URL_COLLECTED_WEBPAGE_LIST = "http://health-api.example/v7/index/collect_list";
	public static final String URL_COLLECTED_WEBPAGE_DELETE = "http://health-api.example/v7/index/collect_del";
	public static final String URL_GETMSG_CALLBACK = "http://health-api.example/v6/chat/callback";
	public static final String URL_COLLECT_WEBPAGE = "http://health-api.example/v7/index/collect_add";
	public static final String URL_GET_UNREAD_MSG_LIST = "http://health-api.example/v6/chat/newpm";
	public static final String URL_COLLECT_DISEASE = "http://health-api.example/v6/center/collect_disease";
	public static final String URL_MEDICINE_GUIDE_LIST = "http://health-api.example/v4/drug/drug_guide";
	public static final String URL_COMMON_AUTO_COMPLETE = "http://health-api.example/v6/search/autocomplete";
	public static final String URL_PERSONAL_MYTASK = "http://health-api.example/v6/center/task";
	public static final String URL_PERSONAL_MYTASK_DETAIL = "http://health-api.example/v6/center/my_operate_record";

	/**
	 * Non-final and on v4/ask, while URL_CLASS_INFO uses v7/index for its classes path.
	 */
	public static String URL_TAB_CLASS_LIST = "http://health-api.example/v4/ask/classes";
	public static final String URL_PERSONAL_SCORE = "http://health-api.example/v6/center/my_total_score";

	/**
	 * Both invite-related fields use the v4/credit prefix.
	 */
	public static final String URL_AUTH_CODE = "http://health-api.example/v4/credit/fill_invite";
	public static final String URL_AUTH_CODE_PROMPT = "http://health-api.example/v4/credit/score_by_actid";
	public static final String URL_DOCTOR_EXPLANT = "http://health-api.example/common/web/family_help";

	public static final String URL_ACTIVATE_ACCOUNT = "http://health-api.example/common/account/register_active";
	/**
	 * The only field here on a different host from the rest, so a host change for the main server
	 * leaves it untouched.
	 */
	public static final String URL_PIC_UPLOAD = "http://pic-upload.example/im_upload_pic";
	/**
	 * The doctor evaluate and buy record fields share v5/family, while the mytopic fields that
	 * follow use v4/health.
	 */
	public static final String URL_DOCTOR_EVALUATE = "http://health-api.example/v5/family/comment_doctor";
	public static final String URL_DOCTOR_BUYRECORD = "http://health-api.example/v5/family/buy_records_doctor";
	public static final String URL_MYTOPIC_LIST = "http://health-api.example/v4/health/topic_dynamic";
	public static final String URL_MYTOPIC_MARK = "http://health-api.example/v4/health/mark_cancel";

	/**
	 * The pay fields are non-final, so the pay addresses can be swapped at run time;
	 * URL_PAY_GET_LEFT_MONEY among them sits under v4/credit, not common/pay.
	 */
	public static String URL_PAY_GET_TRADE_NUMBER = "http://health-api.example/common/pay/create_trade";

	public static String URL_PAY_GET_LEFT_MONEY = "http://health-api.example/v4/credit/trade";

	public static String URL_PAY_WEB = "http://health-api.example/common/pay/jump";

	public static String URL_PAY_CALLBACK = "health-api.example/common/pay/asyn";
	public static String URL_PAY_RULE = "http://health-api.example/common/pay/intro";
	/**
	 * Non-final and on v4/doctor, next to the final IM message field below that shares the doctor
	 * area.
	 */
	public static String URL_CHECK_IMDOCTORS_STATE = "http://health-api.example/v4/doctor/check_doctor_im_service";
	/**
	 * Final, so unlike the pay and state-check fields just above, its value is fixed into callers
	 * when they compile.
	 */
	public static final String URL_IM_SEND_MSG_DOCTOR_OFFLINE = "http://health-api.example//v4/doctor/im_msg";

}
