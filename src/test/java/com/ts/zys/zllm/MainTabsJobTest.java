/*
 * Signs in, then checks the main tab screen: the alias it prints during sign-in, the update
 * service it starts, switching between the three tabs, the doctors tab mark toggled by broadcasts,
 * and the back-key exit prompt. The steps share one activity and run in order, so each one starts
 * from the state the previous one left.
 */
package com.ts.zys.zllm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ts.zys.zllm.service.CheckNewVersionService;
import com.ts.zys.zllm.ui.BingLiFragmentActivity;
import com.ts.zys.zllm.ui.DoctorsFragmentActivity;
import com.ts.zys.zllm.ui.SettingsActivity;
import com.ts.zys.zllm.ui.ZllmMainTabActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class MainTabsJobTest extends AppHarness {

	@Test
	public void tabsNewMessageMarkAndExitPrompt() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is captured only during sign-in, where the alias line is printed. The finally
		// block restores System.out even if sign-in fails.
		System.setOut(new PrintStream(printed, true));
		ZllmMainTabActivity main;
		try {
			main = (ZllmMainTabActivity) signIn(USER);
		} finally {
			System.setOut(out);
		}
		// the push alias is the user code
		assertTrue(printed.toString(), printed.toString().contains("application: 0   | UC10002  | [1]"));
		// Signing in also starts CheckNewVersionService.
		assertEquals(CheckNewVersionService.class.getName(), shadowOf((Activity) main).getNextStartedService().getComponent().getClassName());

		// The doctors tab is the first one shown, and each radio button swaps the local activity
		// manager's current activity.
		assertEquals(DoctorsFragmentActivity.class, main.getLocalActivityManager().getCurrentActivity().getClass());
		assertEquals(BingLiFragmentActivity.class, tab(main, R.id.zllm_activity_main_tab_rb_bingli).getClass());
		assertEquals(SettingsActivity.class, tab(main, R.id.zllm_activity_main_tab_rb_settings).getClass());
		assertEquals(DoctorsFragmentActivity.class, tab(main, R.id.zllm_activity_main_tab_rb_doctors).getClass());

		View mark = main.findViewById(R.id.zllm_activity_main_tab_iv_new_doctors);
		// The show and hide broadcasts toggle the doctors tab mark; waitFor idles the looper until
		// the receiver has run.
		main.sendBroadcast(new Intent(ZllmConstants.ZLLM_INTENT_ACTION_SHOW_TAB_NEW_MSG));
		waitFor(mark::isShown);
		main.sendBroadcast(new Intent(ZllmConstants.ZLLM_INTENT_ACTION_HIDE_TAB_NEW_MSG));
		waitFor(() -> !mark.isShown());

		// Back on the main tabs asks before quitting. Cancel closes the prompt and leaves the
		// activity running.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		assertEquals("确定要退出软件吗?", ((TextView) prompt.findViewById(R.id.dialog_prompt_tv_msg)).getText().toString());
		prompt.findViewById(R.id.dialog_prompt_btn_cancel).performClick();
		assertFalse(prompt.isShowing());
		assertFalse(main.isFinishing());
	}
}
