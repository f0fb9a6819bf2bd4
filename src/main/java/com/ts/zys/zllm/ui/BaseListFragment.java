/*
 * Base for fragments that show a paged list with pull-to-refresh, load-more on scroll or footer
 * tap, and item deletion. Subclasses supply the list and adapter, parse each response into a
 * TemplateBeen, and issue the actual requests; this class decides from the request code how each
 * response changes the list and the page counter. The first page loads when the activity is
 * created, a refresh reloads it, and each load-more asks for page requestPage+1, rolling the
 * counter back if that page fails. The footer shows loading, failed or all-loaded, based on the
 * page size and the total count the server reports.
 */
package com.ts.zys.zllm.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.ixvivel.struct2.http.entityhandle.HttpExceptionResult;
import com.ts.zys.bean.TemplateBeen;
import com.ts.zys.ui.common.BaseFragment;
import com.ts.zys.utils.ToastUtils;
import com.ts.zys.utils.Utils;
import com.ts.zys.view.WaderRefreshListView;
import com.ts.zys.zllm.R;

import java.util.List;

import org.json.JSONException;

/**
 * 带下拉刷新的列表基类
 * @param <T>
 * 数据的JavaBean
 */
public abstract class BaseListFragment<T> extends BaseFragment implements
		WaderRefreshListView.MyOnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{
	
	protected Activity activity = null;
	protected WaderRefreshListView listView = null;
	protected BaseAdapter adapter = null;
	/**
	 * handleJson and onScrollStateChanged use list directly, so a subclass must assign it, and the
	 * adapter, before the first response or scroll event.
	 */
	protected List<T> list = null;
	
	/**
	 * These codes also serve as indices into isRequesting, as used for REQUEST_MORE in
	 * onScrollStateChanged.
	 */
	protected static final int REQUEST_REFRESH = 2;		//刷新
	protected static final int REQUEST_MORE = 1;		//更多
	protected static final int REQUEST_DELETE = 3;		//删除
	protected static final int REQUEST_NORMAL = 0;		//一般请求
	protected static final int PER_QUEST_COUNT = 20; 	// 每次请求数据的条数
	
	/**
	 * Must be set by the subclass before a delete request; a successful delete removes this
	 * position from list.
	 */
	protected int selectedPos;

	/**
	 * Last page loaded. It is reset to 1 after a first-page or refresh response, raised before
	 * each load-more request, and lowered again when that request fails.
	 */
	private int requestPage = 0;						// 请求页码
	private boolean hasScrollToLast = false;							// 是否已经到底
	/**
	 * True once the last page has arrived; it stops automatic load-more.
	 */
	private boolean request_finish = false;								// 数据是否请求完成

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	protected void initVariable() {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = super.onCreateView(inflater, container, savedInstanceState);

		// The list layout is placed into the base fragment's content area, while the view returned
		// to the system is the base's main view.
		ViewGroup view = (ViewGroup) mInflater.inflate(R.layout.base_refresh_list_fragment_layout, null);
		
		setContentViewRes(view);//设置主体内容
		
		listView = (WaderRefreshListView) view.findViewById(R.id.base_refresh_list_fragment_listview);
		listView.initLoadingViews(R.layout.view_loading_layout, R.id.loading_pb_loading, R.id.loading_tv_text);
		listView.setOnItemClickListener(BaseListFragment.this);
		listView.setOnItemLongClickListener(this);
		listView.setOnScrollListener(this);
		// 设置用于加载更多的点击事件
		listView.setOnFooterClicklistener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listView.showFooterView(WaderRefreshListView.FOOTER_LOADING);
				listView.setFooterViewVisiable();
				requestNextPage(++requestPage, PER_QUEST_COUNT, REQUEST_MORE);
			}
		});
		listView.setonRefreshListener(new WaderRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				listViewOnRefresh();
			}
		});
		setBottomLayout(inflater);
		listView.setCacheColorHint(0);
		Utils.setListViewAttr(listView);
		listView.setAdapter(adapter);
		// Stays hidden until a response brings at least one item.
		listView.setVisibility(View.GONE);
		
		return mainView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loads the first page as a normal request, so a network error goes to the base's error
		// handling.
		requestTheFirstPage(PER_QUEST_COUNT, REQUEST_NORMAL);
	}
	
	protected void listViewOnRefresh(){
		requestTheFirstPage(PER_QUEST_COUNT, REQUEST_REFRESH);
	}
	
	protected void setBottomLayout(LayoutInflater inflater){
		
	}
	
	protected void setTitleViews() {
		titleLayout.setVisibility(View.GONE);
	}
	
	protected void setViews() {
		
	}
	
	protected void doClickAction(int viewId) {
		super.doClickAction(viewId);
		switch(viewId){
		case R.id.activity_net_error_btn:
			contentLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setVisibility(View.GONE);
			showLoading();
			requestTheFirstPage(PER_QUEST_COUNT, REQUEST_NORMAL);
			break;
		}
	}

	@Override
	public void handleJson(int index, String json) {
		super.handleJson(index, json);

		// Refresh and normal responses replace the list and restart paging at page 1; load-more
		// responses only append.
		if (index == REQUEST_REFRESH) {
			listView.onRefreshComplete();
			list.clear();
			requestPage = 1;
		} else if(index == REQUEST_NORMAL){
			list.clear();
			requestPage = 1;
		} else if(index == REQUEST_DELETE){
			// A delete response carries no list data, so the list is not parsed.
			list.remove(selectedPos);
			adapter.notifyDataSetChanged();
			showToast("删除成功");
			return;
		}
		try {
			TemplateBeen<T> templateBeen = parseDataList(json);
			list.addAll(templateBeen.list);
			// More pages are expected only when this page was full and the total is not yet
			// reached. A page of 20 with 40 items held and a total of 45 keeps loading; a page of
			// 5, or 40 items held against a total of 40, marks everything loaded.
			if (templateBeen.list.size() >= PER_QUEST_COUNT && list.size() != templateBeen.intValue) {
				request_finish = false;
				listView.showFooterView(WaderRefreshListView.FOOTER_LOADING);
			} else {
				request_finish = true;
				listView.showFooterView(WaderRefreshListView.FOOTER_ALL_LOADED);
			}
			adapter.notifyDataSetChanged();
			// An empty result after parsing shows the hint text in place of the list.
			if(list.size() == 0)
				onListEmpty();
			else{
				tvHint.setVisibility(View.GONE);	
				listView.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			adapter.notifyDataSetChanged();
			// A parse failure on the first load shows the hint in place of the list; for later
			// requests a toast is shown and the page counter is rolled back so the same page can
			// be asked for again.
			if(index == REQUEST_NORMAL){
				tvHint.setVisibility(View.VISIBLE);
				tvHint.setText(R.string.server_maintaining);//数据解析出错，给用户提示，避免交互卡住
			}else{
				showToast(R.string.server_maintaining);
				requestPage--;
			}
		}
	}
	
	/**当列表空是回调提示用户*/
	protected void onListEmpty(){
		tvHint.setVisibility(View.VISIBLE);
		setHintTextViewText();
		listView.setVisibility(View.GONE);
	}
	
	protected void setHintTextViewText(){
		tvHint.setText("暂无数据");//如果需要具体描述交给子类重写
	}
	
	/**
	 * 处理额外的json
	 * @param extend_string
	 */
	protected void callBackExtendString(String extend_string) {
		
	}

	/**
	 * 网络异常，用于处理一些特殊请求
	 * 
	 * @param requestCode
	 */
	public void handleNetErr(int requestCode, int errCode) {
		switch (requestCode) {
		case REQUEST_REFRESH:
			listView.onRefreshComplete();
			if (errCode == HttpExceptionResult.CODE_NO_CONNECTION) {
				ToastUtils.showToastShort(activity, R.string.no_net_connect);
			} else {
				ToastUtils.showToastShort(activity, R.string.net_connect_bad);
			}
			break;
		case REQUEST_DELETE:
			ToastUtils.showToastShort(activity, R.string.net_connect_bad);
			break;
		case REQUEST_MORE:
			// The page advanced for this request is given back, and the footer switches to failed
			// so a tap can retry.
			requestPage--;
			listView.showFooterView(WaderRefreshListView.FOOTER_FAILED);
			listView.setFooterViewVisiable();
			break;
		case REQUEST_NORMAL:
			super.handleNetErr(requestCode, errCode);
			break;
		default:
			break;
		}
	}
	
	/**获取列表数据解析*/
	protected abstract TemplateBeen<T> parseDataList(String json) throws JSONException;
	/**请求下一页数据*/
	protected abstract void requestNextPage(int requestPage, int countPer, int requestIndex);
	/**请求第一页数据*/
	protected abstract void requestTheFirstPage(int countPer, int requestIndex);
	/**请求删除item*/
	protected abstract void requestDeleteItem(int position, int index);

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return false;
	}

	//自动查看更多接口-------------------------------
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Auto load-more fires only when scrolling stops near the end with items present, more
		// pages remaining, and no load-more already in flight.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && hasScrollToLast
				&& list.size() > 0 && !request_finish && !isRequesting[REQUEST_MORE]) {
			listView.showFooterView(WaderRefreshListView.FOOTER_LOADING);
			listView.setFooterViewVisiable();
			requestNextPage(++requestPage, PER_QUEST_COUNT, REQUEST_MORE);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Near the end means the last visible row is within one of the end. For example, first 30,
		// visible 10 and total 41 gives 40 >= 40, so it is true.
		hasScrollToLast = firstVisibleItem + visibleItemCount >= totalItemCount -1;
	}
	//-----------------------------------------
}
