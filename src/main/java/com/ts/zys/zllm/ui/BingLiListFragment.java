/*
 * Paged list of the user's case records built on BaseListFragment. Requests for the first page and
 * for later pages both go through sendRequest, which skips the call while isRequesting[index] is
 * set. It sends a GET with the user code, page and count, and parseDataList turns the reply into a
 * TemplateBeen list. An empty result switches the host activity to its empty panel, and an item
 * tap opens a detail page in CommonWebFragmentActivity.
 */
package com.ts.zys.zllm.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixvivel.struct2.http.core.AjaxParams;
import com.ts.zys.bean.TemplateBeen;
import com.ts.zys.utils.des.DesUtil;
import com.ts.zys.zllm.LogicZLLM;
import com.ts.zys.zllm.adapter.BingLiListAdapter;
import com.ts.zys.zllm.bean.ZLLMBingLi;

import java.util.ArrayList;

import org.json.JSONException;

public class BingLiListFragment extends BaseListFragment<ZLLMBingLi> {

	private static BingLiListFragment instance;

	public BingLiListFragment() {
	}

	/**
	 * Returns one shared instance across calls; the host activity takes its copy from the layout
	 * instead.
	 */
	public static BingLiListFragment newInstance() {
		if (instance == null) {
			instance = new BingLiListFragment();
		}
		return instance;
	}

	@Override
	protected void initVariable() {
		list = new ArrayList<>();
		adapter = new BingLiListAdapter(list, activity, fBmp);
	}

	@Override
	protected void requestTheFirstPage(int count, int index) {
		// showLoading only runs when no request is pending, so a request that would be dropped
		// shows no loader.
		if (!isRequesting[index]) {
			showLoading();
			sendRequest(1, count, index);
		}
	}

	@Override
	protected void requestNextPage(int page, int count, int index) {
		sendRequest(page, count, index);
	}

	@Override
	protected void requestDeleteItem(int position, int index) {

	}

	private void sendRequest(int page, int count, int index) {
		if (!isRequesting[index]) {
			// Setting the flag before sending makes further calls with the same index return early
			// until it is cleared.
			isRequesting[index] = true;

			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("user_code", zysApp.user.getZllm_user_code());
			ajaxParams.put("page", String.valueOf(page));
			ajaxParams.put("count", String.valueOf(count));

			httpRequest.get("http://api.example/zllm/index/case_list", ajaxParams,
					callBack, index);
		}
	}

	@Override
	protected TemplateBeen<ZLLMBingLi> parseDataList(String jsonString)
			throws JSONException {
		TemplateBeen<ZLLMBingLi> temBeen = new TemplateBeen<>();
		temBeen.list = LogicZLLM.getInstance().parseLocalBingLiList(jsonString);

		return temBeen;
	}
	
	@Override
	protected void onListEmpty() {
		super.onListEmpty();
		
		((BingLiFragmentActivity)activity).showFragment(BingLiFragmentActivity.FRAGMENT_EMPTY);
	}

	public void refresh() {
		listViewOnRefresh();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// Positions are offset by one, and position 0 is skipped. For example, position 3 opens
		// list.get(2), and positions up to list.size() are accepted.
		if (position > 0 && position <= list.size()) {

			Intent intent = new Intent(
					activity,
					CommonWebFragmentActivity.class);
			String url = "http://m.example/kuaiwen/site/zllm/case_detail?"
					+ getParamsString(list.get(position - 1));
			intent.putExtra("url", url);
			startActivity(intent);
		}
	}
	
	private String getParamsString(ZLLMBingLi bingli){
		String openid = "";
		try {
			// openid is the DES encoding of "app" plus the user id. If encoding throws, openid
			// stays empty and the query string is still built.
			openid = DesUtil.encode("app"+zysApp.user.getUid());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "openid=" + openid + "&wechat_id=android&id=" + bingli.getId();
	}
}
