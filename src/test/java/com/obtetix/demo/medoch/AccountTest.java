/*
 * Drives the login and register screens by typing into their fields and clicking their buttons. It
 * reads each outcome from the message view, the latest toast, the finishing flag or the next
 * started activity. Each test gets its own server from TestSupport, and its address is typed into
 * the login screen before registering or logging in. Results that depend on a server reply go
 * through TestSupport.waitFor instead of being asserted at once.
 */
package com.obtetix.demo.medoch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.obtetix.demo.TestSupport;
import com.obtetix.demo.server.StandInServer;
import com.obtetix.demo.util.IPUtil;
import com.selmero.zheng.medoch.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Registration and login through the screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Started before and stopped after every test, so no test leaves a listening server behind.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Sets a field's text by view id; every id passed here names an EditText, so the cast holds.
	 */
	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Opens the register screen from the login screen with the server's address, as a user does (not without one). */
	private RegisterActivity openRegister() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.service_ip, "");
		login.findViewById(R.id.button_register).performClick();
		assertEquals("请输入服务器地址", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		type(login, R.id.service_ip, server.address());
		login.findViewById(R.id.button_register).performClick();
		// The Intent the login screen started is replayed into a new register screen, so that
		// screen gets whatever extras the login screen put in it.
		Intent started = shadowOf(login).getNextStartedActivity();
		return Robolectric.buildActivity(RegisterActivity.class, started).setup().get();
	}

	private static void fillRegister(RegisterActivity r, String name, String pw, String pw2) {
		type(r, R.id.account, name);
		type(r, R.id.password, pw);
		type(r, R.id.password_two, pw2);
		type(r, R.id.user_name, "张三");
		type(r, R.id.company_name, "测绘院");
	}

	/**
	 * Logs in on a fresh login screen with the server's address, a name and a password. It returns
	 * without waiting, so callers wait for a toast or for the screen to finish.
	 */
	private LoginActivity login(String name, String pw) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.service_ip, server.address());
		type(login, R.id.account, name);
		type(login, R.id.password, pw);
		// Clears earlier toasts so that a toast left from registration cannot satisfy the caller's
		// wait on the login result.
		ShadowToast.reset();
		login.findViewById(R.id.button_login).performClick();
		return login;
	}

	@Test
	public void registerThenLogIn() throws Exception {
		final RegisterActivity register = openRegister();
		// The refusals pair with the fields by index. Each click with field i still empty must
		// show refusals[i], and then field i is filled with pw1. The last click in the loop is
		// made with only the unit name missing, and after the loop all five fields hold pw1.
		String[] refusals = { "* 用户名不能为空.", "* 密码不能为空.", "* 再次输入密码不能为空.", "* 用户中文名称不能为空.", "* 所属单位不能为空." };
		int[] fields = { R.id.account, R.id.password, R.id.password_two, R.id.user_name, R.id.company_name };
		for (int i = 0; i < fields.length; i++) {// each empty field refused in turn, in the screen's order
			register.findViewById(R.id.button_register).performClick();
			assertEquals(refusals[i], ((TextView) register.findViewById(R.id.regis_message)).getText().toString());
			type(register, fields[i], "pw1");
		}
		// Both passwords are filled but differ, pw1 against pw2, so the form refuses on its own
		// with the mismatch message.
		fillRegister(register, "zhang", "pw1", "pw2");
		register.findViewById(R.id.button_register).performClick();
		assertEquals("* 两次输入密码不一致.", ((TextView) register.findViewById(R.id.regis_message)).getText().toString());

		fillRegister(register, "zhang", "pw1", "pw1");
		register.findViewById(R.id.button_register).performClick();
		// Success is reported by a toast after the server replies, so the test polls for it.
		TestSupport.waitFor(() -> "注册成功,即将返回登录页面.".equals(ShadowToast.getTextOfLatestToast()));
		// Runs the main looper a second ahead so that the screen's delayed return to login has
		// fired before isFinishing is checked.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertTrue(register.isFinishing());

		// A successful login finishes the login screen and starts MainActivity. It fills
		// GVariable's static user name, real name, ids and token, and saves the address as the
		// first entry IPUtil returns.
		final LoginActivity login = login("zhang", "pw1");
		TestSupport.waitFor(() -> login.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("zhang", GVariable.USER_NAME);
		assertEquals("张三", GVariable.USER_REALNAME);
		assertFalse(GVariable.USER_ID.isEmpty());
		assertFalse(GVariable.GROUP_ID.isEmpty());
		assertFalse(GVariable.TOKEN.isEmpty());
		assertEquals(server.address(), IPUtil.getIP(login).get(0));
	}

	@Test
	public void serverRefusesTakenNameAndWrongPassword() throws Exception {
		// Registering "li" once here makes the second registration with the same name a refusal
		// from the server, not from the form.
		RegisterActivity first = openRegister();
		fillRegister(first, "li", "pw", "pw");
		first.findViewById(R.id.button_register).performClick();
		TestSupport.waitFor(() -> "注册成功,即将返回登录页面.".equals(ShadowToast.getTextOfLatestToast()));

		RegisterActivity second = openRegister();
		fillRegister(second, "li", "other", "other");
		second.findViewById(R.id.button_register).performClick();
		TestSupport.waitFor(() -> "错误:用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
		// A refused registration leaves the register screen open.
		assertFalse(second.isFinishing());

		final LoginActivity login = login("li", "wrong");
		TestSupport.waitFor(() -> "错误:密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// With a wrong password the login screen stays and nothing is started.
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
