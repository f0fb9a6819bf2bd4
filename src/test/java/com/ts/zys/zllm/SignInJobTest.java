/*
 * Covers sign-in against the web stub. A known user reaches the main tabs and, once the
 * application starts again, skips the login screen. Empty fields and a wrong password are refused.
 * A new user must complete the profile, face included, before reaching the tabs, and signing out
 * closes every open screen and shows login.
 */
package com.ts.zys.zllm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.ts.zys.commons.Constants;
import com.ts.zys.ui.account.LoginActivity;
import com.ts.zys.utils.SPHelper;
import com.ts.zys.zllm.ui.SetCasePwdActivity;
import com.ts.zys.zllm.ui.SettingsActivity;
import com.ts.zys.zllm.ui.ZllmMainTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class SignInJobTest extends AppHarness {

	@Test
	public void signInOpensTabsAndStartAgainGoesStraightOn() {
		Activity main = signIn(USER);
		assertEquals(ZllmMainTabActivity.class, main.getClass());
		// The stub's account for USER has uid 10002 and user code UC10002.
		assertEquals("10002", app().user.getUid());
		assertEquals("UC10002", app().user.getZllm_user_code());

		// the app starts again: the launcher goes straight on
		app().onCreate();
		assertEquals("UC10002", app().user.getZllm_user_code());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With a stored user, the login screen finishes at once and the tabs are started.
		assertTrue(login.isFinishing());
		next(login, ZllmMainTabActivity.class);
	}

	@Test
	public void signInRefusesEmptyFieldsAndWrongPassword() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.zllm_activity_login_btn_login);
		assertEquals("请输入手机号", toast());
		type(login, R.id.zllm_activity_login_etv_mobile, USER);
		click(login, R.id.zllm_activity_login_btn_login);
		assertEquals("请输入密码", toast());
		type(login, R.id.zllm_activity_login_etv_pwd, "654321");
		click(login, R.id.zllm_activity_login_btn_login);
		// 654321 is not the account's password, so the server's refusal shows as a toast and no
		// screen opens.
		waitFor(() -> "手机号或密码错误".equals(toast()));
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void newUserCompletesProfileAndReachesTabs() {
		Activity settings = signIn(NEW_USER);
		assertEquals(SettingsActivity.class, settings.getClass());

		click(settings, R.id.zllm_activity_settings_vg_photo);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_get_pic_btn_start_camera).performClick();
		takePhoto(settings, 400, 300);
		Dialog crop = ShadowDialog.getLatestDialog();
		assertTrue(crop.isShowing());
		// Lets the crop dialog settle on the main looper before OK is pressed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		crop.findViewById(R.id.dialog_cut_image_ok_btn).performClick();
		// The face upload runs in the background until the stub's account holds an address.
		waitFor(() -> !api.account(NEW_USER).optString("face").isEmpty());

		type(settings, R.id.zllm_activity_settings_etv_nickname, "小王");
		type(settings, R.id.zllm_activity_settings_etv_realname, "王小二");
		type(settings, R.id.zllm_activity_settings_etv_mobile, "13900000000");
		click(settings, R.id.zllm_activity_settings_btn_save);
		waitFor(settings::isFinishing);
		// Saving makes the server assign user code UC10001 and store the real name. The app's face
		// must match the uploaded one, and the user state must read 0.
		assertEquals("UC10001", api.account(NEW_USER).optString("user_code"));
		assertEquals("王小二", api.account(NEW_USER).optString("realname"));
		assertEquals(api.account(NEW_USER).optString("face"), app().user.getFace());
		assertEquals(0, ZLLMUtils.getUserState(app().user));
		next(settings, ZllmMainTabActivity.class);
	}

	@Test
	public void signOutClosesEveryScreenAndOpensSignIn() {
		ZllmMainTabActivity main = (ZllmMainTabActivity) signIn(USER);
		Activity settings = tab(main, R.id.zllm_activity_main_tab_rb_settings);
		click(settings, R.id.zllm_activity_settings_vg_casepwd);
		// A case password screen is left open above settings, so sign-out must close it too.
		SetCasePwdActivity open = next(settings, SetCasePwdActivity.class);

		click(settings, R.id.zllm_activity_settings_btn_logout);
		waitFor(main::isFinishing);
		assertTrue(open.isFinishing());
		// The default is true, so a false result can only come from a stored value.
		assertFalse(SPHelper.make(main).getBooleanData(Constants.ISLOGIN, true));
		// The login screen opens fresh and not finishing, with its button shown.
		LoginActivity login = next(main, LoginActivity.class);
		assertFalse(login.isFinishing());
		assertTrue(login.findViewById(R.id.zllm_activity_login_btn_login).isShown());
	}
}
