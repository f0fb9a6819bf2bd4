/*
 * Shows the user's local doctors as a paged list filled by GET requests. A long press deletes a
 * doctor after a confirm dialog, and a tap opens that doctor's detail page in
 * CommonWebFragmentActivity. Page requests, the delete request and the tap share the list and
 * selectedPos fields. Each request is dropped while its isRequesting slot is set. After every JSON
 * response, handleJson recounts the unread news over the list and broadcasts whether the tab's
 * new-message hint should show or hide.
 */
package com.ts.zys.zllm.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.ixvivel.struct2.http.core.AjaxParams;
import com.ts.zys.bean.TemplateBeen;
import com.ts.zys.utils.DialogUtil;
import com.ts.zys.utils.des.DesUtil;
import com.ts.zys.zllm.LogicZLLM;
import com.ts.zys.zllm.R;
import com.ts.zys.zllm.ZllmConstants;
import com.ts.zys.zllm.adapter.DoctorsListAdapter;
import com.ts.zys.zllm.bean.ZLLMDoctor;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 本地医生
 * 
 */
public class LocalDoctorsFragment extends BaseListFragment<ZLLMDoctor>
{
	public static LocalDoctorsFragment newInstance()
	{
		return new LocalDoctorsFragment();
	}

	@Override
	protected void initVariable()
	{
		list = new ArrayList<ZLLMDoctor>();
		adapter = new DoctorsListAdapter(list, activity, fBmp);
	}

	@Override
	protected void requestTheFirstPage(int countPer, int requestIndex)
	{
		// Checked here as well as in sendRequest, so the loading indicator is shown only when a
		// first-page request will actually be sent.
		if (!isRequesting[requestIndex])
		{
			showLoading();
			// The first page is always page 1, whatever page the list had reached.
			sendRequest(1, countPer, requestIndex);
		}
	}

	@Override
	protected void requestNextPage(int page, int countPer, int requestIndex)
	{
		sendRequest(page, countPer, requestIndex);
	}

	@Override
	protected void requestDeleteItem(int position, int index)
	{
		if (!isRequesting[index])
		{
			selectedPos = position;

			isRequesting[index] = true;
			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("user_code", zysApp.user.getZllm_user_code());
			// position is already a list index here, because onItemLongClick has subtracted the
			// header offset before storing selectedPos.
			ajaxParams.put("doc_id", list.get(position).getUid());

			httpRequest.get("http://api.clinic.example/zllm/index/local_doctor_del", ajaxParams, callBack, index);
		}
	}

	private void sendRequest(int page, final int countPer, int requestIndex)
	{
		if (!isRequesting[requestIndex])
		{
			// Set before sending, so any further call with the same index is ignored while the
			// flag stays set.
			isRequesting[requestIndex] = true;

			AjaxParams param = new AjaxParams();
			param.put("user_code", zysApp.user.getZllm_user_code());
			param.put("page", String.valueOf(page));
			param.put("count", String.valueOf(countPer));

			httpRequest.get("http://api.clinic.example/zllm/index/local_doctor_list", param, callBack, requestIndex);
		}
	}

	@Override
	protected TemplateBeen<ZLLMDoctor> parseDataList(String resultStr) throws JSONException
	{
		TemplateBeen<ZLLMDoctor> temBeen = new TemplateBeen<ZLLMDoctor>();
		temBeen.list = LogicZLLM.getInstance().parseLocalDoctorList(resultStr);
		return temBeen;
	}

	public void refresh()
	{
		listViewOnRefresh();
	}

	@Override
	protected void setHintTextViewText()
	{
		this.tvHint.setText("您还没有添加本地医生，赶快去扫描添加吧～～～");
	}

	@Override
	protected void doClickAction(int id)
	{
		super.doClickAction(id);
		switch (id)
		{
		case R.id.dialog_prompt_btn_ok:
			// selectedPos was set by onItemLongClick to the list index of the long-pressed row.
			requestDeleteItem(selectedPos, REQUEST_DELETE);
			DialogUtil.cancelDialog();
			break;
		case R.id.dialog_prompt_btn_cancel:
			DialogUtil.cancelDialog();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		boolean isShow = false;
		// Adapter position 0 is not a list row. Positions 1 to list.size() map to list index
		// position - 1, so position 3 selects list.get(2). Any other position falls back to the
		// base class.
		if (position > 0 && position <= list.size())
		{
			selectedPos = position - 1;
			DialogUtil.showDialog(activity, "确定要删除该医生吗?", "确定", "取消", this);
			isShow = true;
		}
		else
		{
			isShow = super.onItemLongClick(parent, view, position, id);
		}

		return isShow;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		super.onItemClick(parent, view, position, id);
		if (position > 0 && position <= list.size())
		{
			Intent intent = new Intent(activity, CommonWebFragmentActivity.class);
			// The query carries the encoded user id and the doctor's uid, both built by
			// getParamsString.
			String url = "http://m.clinic.example/kuaiwen/site/zllm/doctor_detail?" + getParamsString(list.get(position - 1));
			intent.putExtra("url", url);
			startActivity(intent);
		}
	}

	@Override
	public void handleJson(int requestCode, String result)
	{
		super.handleJson(requestCode, result);
		// 重新统计新消息数，并通知主页面更新标签提示
		updateNews(0, "");
	}
	
	private String getParamsString(ZLLMDoctor doctor)
	{
		String openid = "";
		try
		{
			// If encoding throws, openid stays empty and the query is still built with an empty
			// openid value.
			openid = DesUtil.encode("app" + zysApp.user.getUid());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return "openid=" + openid + "&wechat_id=android&doc_id=" + doctor.getUid();
	}
	
	
	/**
	 * Total of every listed doctor's news count, rebuilt from zero on each updateNews call.
	 */
	private int newsNum = 0;
	/**
	 * Optionally adjusts one doctor's news count, then sums all counts and broadcasts show or hide
	 * for the tab hint. An empty uid skips the adjustment, so updateNews(0, "") only recounts.
	 */
	public void updateNews(int newsCount, String uid)
	{
		newsNum = 0;
		int size = list.size();
		for (int i = 0; i < size; i++) {
			ZLLMDoctor tmpDoc = list.get(i);
			if (!TextUtils.isEmpty(uid) && tmpDoc.getUid().equals(uid)) {
				// A decrement applies only to a positive count, and an increment only to a count
				// of zero or less. With news 2 and newsCount -1 the count becomes 1, but with news
				// 0 and -1 it stays 0. With news 0 and +1 it becomes 1, but with news 3 and +1 it
				// stays 3.
				if((newsCount < 0 && tmpDoc.getNews() > 0) || (newsCount > 0 && tmpDoc.getNews() <= 0)) {
					tmpDoc.setNews(tmpDoc.getNews() + newsCount);
				}
				adapter.notifyDataSetChanged();
			}
			
			newsNum += tmpDoc.getNews();
		}
		
		// Any positive total shows the hint, and a total of zero or less hides it.
		if (newsNum > 0) {
			getActivity().sendBroadcast(new Intent(ZllmConstants.ZLLM_INTENT_ACTION_SHOW_TAB_NEW_MSG));
		} else {
			getActivity().sendBroadcast(new Intent(ZllmConstants.ZLLM_INTENT_ACTION_HIDE_TAB_NEW_MSG));
		}
	}
}
