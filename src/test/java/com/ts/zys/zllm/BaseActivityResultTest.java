/*
 * Feeds BaseActivity's one callBack hand-built HttpResult answers and HttpExceptionResult
 * failures, then checks which of the content, hint and network-error views each one leaves shown.
 * Every call runs on the same screen, so each assertion depends on the state the previous answer
 * left.
 */
package com.ts.zys.zllm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.struct2.http.entityhandle.HttpExceptionResult;
import com.ixvivel.struct2.http.entityhandle.HttpResult;
import com.ts.zys.zllm.ui.EditSettingsInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** BaseActivity's handling of the answers and failures its one callback receives. */
public class BaseActivityResultTest extends AppHarness {

	@Test
	public void answerCodesAndFailures() {
		// EditSettingsInfoActivity is used only as a concrete BaseActivity; the checks read the
		// shared page views, not anything of its own.
		BaseActivity screen = Robolectric.buildActivity(EditSettingsInfoActivity.class).setup().get();
		View content = screen.findViewById(R.id.page_content);
		TextView hint = screen.findViewById(R.id.page_tv_hint);

		// A body that is not JSON gets a fixed hint text, not a message from the server, and the
		// content is hidden.
		screen.callBack.onSuccess(new HttpResult(0, "not json"));
		assertEquals("服务器维护中，请稍后再试", hint.getText().toString());
		assertFalse(content.isShown());
		screen.callBack.onSuccess(new HttpResult(0, "{\"code\":200,\"msg\":\"\",\"data\":\"\"}"));
		assertTrue(content.isShown());

		// For codes 5000, 5001 and 400 the hint repeats the answer's msg field word for word, and
		// the content stays hidden.
		screen.callBack.onSuccess(new HttpResult(0, "{\"code\":5000,\"msg\":\"系统升级中\"}"));
		assertEquals("系统升级中", hint.getText().toString());
		screen.callBack.onSuccess(new HttpResult(0, "{\"code\":5001,\"msg\":\"账号已在别处登录\"}"));
		assertEquals("账号已在别处登录", hint.getText().toString());
		screen.callBack.onSuccess(new HttpResult(0, "{\"code\":400,\"msg\":\"参数错误\"}"));
		assertEquals("参数错误", hint.getText().toString());
		assertFalse(content.isShown());

		// The 200 answer first makes the content visible again, so the next checks show that 302
		// only toasts its msg and leaves the page as it was.
		screen.callBack.onSuccess(new HttpResult(0, "{\"code\":200,\"msg\":\"\",\"data\":\"\"}"));
		screen.callBack.onSuccess(new HttpResult(0, "{\"code\":302,\"msg\":\"请稍后\"}"));
		assertEquals("请稍后", toast());
		assertTrue(content.isShown());

		ImageView picture = screen.findViewById(R.id.activity_net_error_img);
		// Failure code 2 picks the unconnected picture and 500 picks the bad-network one; both
		// show the error page over the content.
		screen.callBack.onFailure(0, new HttpExceptionResult(2));
		assertTrue(screen.findViewById(R.id.page_net_error).isShown());
		assertEquals(R.drawable.ic_net_unconnect, shadowOf(picture.getDrawable()).getCreatedFromResId());
		screen.callBack.onFailure(0, new HttpExceptionResult(500));
		assertEquals(R.drawable.ic_net_bad, shadowOf(picture.getDrawable()).getCreatedFromResId());
		assertFalse(content.isShown());
	}
}
