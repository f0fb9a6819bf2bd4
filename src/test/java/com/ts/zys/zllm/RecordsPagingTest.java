/*
 * Drives the records tab's list through its paging. Records are put on the web stub for user
 * UC10002, the tab is opened after sign-in, and a scroll to the end with the finger lifted asks
 * for the next page. Counts are read from the list's adapter, which holds two rows besides the
 * records, so 20 records show as 22. The tests cover the last page, a failed page retried by a
 * tap, a refresh that resets paging, and replies that are not a list.
 */
package com.ts.zys.zllm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.AbsListView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ts.zys.zllm.ui.BaseListFragment;
import com.ts.zys.zllm.ui.BingLiFragmentActivity;
import com.ts.zys.zllm.ui.BingLiListFragment;
import com.ts.zys.zllm.ui.ZllmMainTabActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import webapi.WebApiStub;

/** BaseListFragment's pages, as the records list loads them. */
public class RecordsPagingTest extends AppHarness {

	/**
	 * Set by openRecords, which every test calls before it uses these fields.
	 */
	private BaseListFragment<?> fragment;
	private ListView list;
	private TextView footer;

	/**
	 * Each record goes in at index 0, so r0 ends up last. Every record carries one image.
	 */
	private void addRecords(int count) throws Exception {
		for (int i = 0; i < count; i++) {
			api.records("UC10002").add(0, new JSONObject().put("id", "r" + i).put("disease", "病历" + i)
					.put("add_time", 1450000000000L).put("images", new JSONArray().put(RecordsJobTest.FACE)));
		}
	}

	private void openRecords(int rows) {
		ZllmMainTabActivity main = (ZllmMainTabActivity) signIn(USER);
		BingLiFragmentActivity records = (BingLiFragmentActivity) tab(main, R.id.zllm_activity_main_tab_rb_bingli);
		fragment = (BaseListFragment<?>) records.getSupportFragmentManager().findFragmentById(R.id.zllm_activity_bingli_fragment_list);
		list = records.findViewById(R.id.base_refresh_list_fragment_listview);
		footer = records.findViewById(R.id.loading_tv_text);
		// Waits for the first page to show: rows records plus the two other rows, with the list on
		// screen.
		waitFor(() -> list.getAdapter().getCount() == rows + 2 && list.isShown());
	}

	/** The user scrolls to the end of the list and lets go. */
	private void scrollToEnd() {
		layout(list);
		// The list is laid out before and after the selection, so its visible range sits at the
		// end before the idle state is handed straight to the fragment's scroll listener.
		list.setSelection(list.getAdapter().getCount() - 2);
		layout(list);
		fragment.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void firstPageMoreAndAllLoaded() throws Exception {
		addRecords(25);
		openRecords(20);
		assertEquals("正在加载...", footer.getText().toString());
		scrollToEnd();
		// With 25 records, the first page brings 20 and the next brings 5, so 25 + 2 = 27.
		waitFor(() -> list.getAdapter().getCount() == 27);
		assertEquals("已全部加载", footer.getText().toString());
		// nothing more is asked for
		scrollToEnd();
		// A condition that is always true only lets queued work run, so the count stays 27 if no
		// request was made.
		waitFor(() -> true);
		assertEquals(27, list.getAdapter().getCount());
	}

	@Test
	public void failedMoreRetriedByTap() throws Exception {
		// 21 records leave exactly one record for the second page.
		addRecords(21);
		openRecords(20);
		api.stop();
		scrollToEnd();
		waitFor(() -> "加载失败，点击重试".equals(footer.getText().toString()));
		assertTrue(footer.isShown());
		// The new stub is given the 21 records again. 23 = 21 + 2 shows the retry fetched the
		// single record of page two.
		api = WebApiStub.start("1.1");
		addRecords(21);
		// the second page is asked for again, not a third
		((View) footer.getParent()).performClick();
		waitFor(() -> list.getAdapter().getCount() == 23);
	}

	@Test
	public void refreshReplacesListAndBadDataKeepsIt() throws Exception {
		addRecords(2);
		openRecords(2);
		// The server now holds one record, so a refresh that works shows 1 + 2 = 3 rows.
		api.records("UC10002").remove(0);
		BingLiListFragment records = (BingLiListFragment) fragment;
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be put back after the refused refresh.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		records.refresh();
		waitFor(() -> "网络未连接，请检查网络设置".equals(toast()));
		// With no network the refresh changes nothing, and both records stay: 2 + 2 = 4.
		assertEquals(4, list.getAdapter().getCount());
		shadowOf(cm).setActiveNetworkInfo(network);
		records.refresh();
		waitFor(() -> list.getAdapter().getCount() == 3);

		// a page that is no list leaves the list as it is
		fragment.handleJson(1, "{not a list}");
		assertEquals("服务器维护中，请稍后再试", toast());
		assertEquals(3, list.getAdapter().getCount());
		// a refreshed first page that is no list empties it, and the list view is told
		fragment.handleJson(2, "{not a list}");
		// getCount on the list view is its own count, not the adapter's. So 2 (no records left)
		// shows the view was updated too.
		assertEquals(2, list.getCount());
	}

	@Test
	public void scrollingAgainWhileMoreLoadsAndMoreAfterRefresh() throws Exception {
		addRecords(45);
		openRecords(20);
		scrollToEnd();
		// The second scroll comes while page two is loading and must not ask for page three; 42 =
		// 40 + 2.
		scrollToEnd();
		waitFor(() -> list.getAdapter().getCount() == 42);
		scrollToEnd();
		waitFor(() -> list.getAdapter().getCount() == 47);
		// after a refresh the next page is the second again
		((BingLiListFragment) fragment).refresh();
		// Refresh brings back only the first page, 20 + 2 = 22, and the next scroll again yields
		// page two.
		waitFor(() -> list.getAdapter().getCount() == 22);
		scrollToEnd();
		waitFor(() -> list.getAdapter().getCount() == 42);
	}
}
