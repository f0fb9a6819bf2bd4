/*
 * Signs in, finds the local doctors or records fragment and checks its page states. The first test
 * feeds bodies straight into the fragment's callBack and checks the hint, toast and content after
 * each one. The second cuts the network, then the API stub, and checks that the error picture
 * changes and that a retry recovers once the stub runs again.
 */
package com.ts.zys.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.struct2.http.entityhandle.HttpResult;
import com.ts.zys.zllm.AppHarness;
import com.ts.zys.zllm.R;
import com.ts.zys.zllm.ui.BingLiFragmentActivity;
import com.ts.zys.zllm.ui.DoctorsFragmentActivity;
import com.ts.zys.zllm.ui.ZllmMainTabActivity;

import org.junit.Test;

import webapi.WebApiStub;

/** BaseFragment's handling of answers and failures, seen on the local doctors list. */
public class BaseFragmentResultTest extends AppHarness {

	private BaseFragment fragment;
	private View page;

	private void openDoctors() {
		ZllmMainTabActivity main = (ZllmMainTabActivity) signIn(USER);
		// After sign-in the main tab's current embedded activity is the doctors screen.
		DoctorsFragmentActivity doctors = (DoctorsFragmentActivity) main.getLocalActivityManager().getCurrentActivity();
		fragment = (BaseFragment) doctors.getSupportFragmentManager().findFragmentById(R.id.zllm_activity_doctors_fragment_local);
		page = fragment.getView();
	}

	private boolean shown(int id) {
		// isShown is true only when the view and all its ancestors are visible.
		return page.findViewById(id).isShown();
	}

	private String hint() {
		return ((TextView) page.findViewById(R.id.page_tv_hint)).getText().toString();
	}

	private int netErrorPicture() {
		// The shadow reports which drawable resource the picture was made from, so the test can
		// tell the no-network picture from the bad-network one.
		return shadowOf(((ImageView) page.findViewById(R.id.activity_net_error_img)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void answerCodes() {
		openDoctors();
		// Waits for the first real load to settle before feeding it answers.
		waitFor(() -> shown(R.id.page_tv_hint));

		// A body that is not JSON shows the maintenance hint and keeps the content hidden.
		fragment.callBack.onSuccess(new HttpResult(0, "<html>502 Bad Gateway</html>"));
		assertEquals("服务器维护中，请稍后再试", hint());
		assertFalse(shown(R.id.page_content));

		// Codes 5001, 5000 and 400 each put the server's msg into the hint.
		fragment.callBack.onSuccess(new HttpResult(0, "{\"code\":5001,\"msg\":\"账号已在别处登录\"}"));
		assertEquals("账号已在别处登录", hint());
		fragment.callBack.onSuccess(new HttpResult(0, "{\"code\":5000,\"msg\":\"系统升级中\"}"));
		assertEquals("系统升级中", hint());
		fragment.callBack.onSuccess(new HttpResult(0, "{\"code\":400,\"msg\":\"参数错误\"}"));
		assertEquals("参数错误", hint());
		assertFalse(shown(R.id.page_content));

		// Code 300 shows msg as a toast instead, and the content stays hidden.
		fragment.callBack.onSuccess(new HttpResult(0, "{\"code\":300,\"msg\":\"请稍后\"}"));
		assertEquals("请稍后", toast());
		assertFalse(shown(R.id.page_content));

		// 200 with an empty data array is enough to show the content.
		fragment.callBack.onSuccess(new HttpResult(0, "{\"code\":200,\"msg\":\"\",\"data\":[]}"));
		assertTrue(shown(R.id.page_content));
	}

	/** The records tab, first opened when the phone has lost its network. */
	@Test
	public void failuresWithoutAndWithBadNetwork() throws Exception {
		ZllmMainTabActivity main = (ZllmMainTabActivity) signIn(USER);
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// The network is removed before the tab opens, so its first load sees no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		BingLiFragmentActivity records = (BingLiFragmentActivity) tab(main, R.id.zllm_activity_main_tab_rb_bingli);
		page = records.getSupportFragmentManager().findFragmentById(R.id.zllm_activity_bingli_fragment_list).getView();
		waitFor(() -> shown(R.id.page_net_error));
		assertEquals(R.drawable.ic_net_unconnect, netErrorPicture());
		assertFalse(shown(R.id.page_content));

		// the network is back but the server is not there
		shadowOf(cm).setActiveNetworkInfo(network);
		// With the stub stopped, the retry reaches a network but no server, which shows the
		// bad-network picture.
		api.stop();
		page.findViewById(R.id.activity_net_error_btn).performClick();
		waitFor(() -> netErrorPicture() == R.drawable.ic_net_bad);

		api = WebApiStub.start("1.1");
		page.findViewById(R.id.activity_net_error_btn).performClick();
		// The empty-records add button appearing shows that the list loaded from the restarted
		// stub.
		waitFor(() -> shown(records, R.id.zllm_fragment_bingli_empty_btn_add));
		assertFalse(shown(R.id.page_net_error));
	}
}
