/*
 * Covers what happens before any survey work. The Application starts DownLoadService,
 * UpLoadService and GPSDataService in that order, and the launcher entry resolves to
 * LoginActivity. Login refuses an empty user name, and each position of MainActivity's menu starts
 * one screen. The menu test also shows that result code 1099 coming back from the last entry sends
 * the menu to LoginActivity and finishes it.
 */
package com.obtetix.demo.medoch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.obtetix.demo.njvoice.GPSDataService;
import com.obtetix.demo.njvoice.PhoneInfoView;
import com.obtetix.demo.njvoice.SoundRecordActivity;
import com.obtetix.demo.questionnaire.activity.QuestionMainActivity;
import com.obtetix.demo.questionnaire.activity.StatisticsActivity;
import com.obtetix.demo.service.DownLoadService;
import com.obtetix.demo.service.UpLoadService;
import com.selmero.zheng.medoch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The start: the Application's services, the launcher's login screen, the main menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void applicationStartsServicesAndLauncherIsLogin() {
		Application app = RuntimeEnvironment.getApplication();
		// Order matters: getNextStartedService returns intents in the order the Application
		// started them.
		List<Class<?>> started = Arrays.asList(DownLoadService.class, UpLoadService.class, GPSDataService.class);
		for (Class<?> service : started) {
			assertEquals(service.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		}
		// Asks the package manager, as a launcher would, which activity in this package handles
		// MAIN with the LAUNCHER category.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		assertEquals(LoginActivity.class.getName(),
				app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name);
	}

	@Test
	public void loginRefusesEmptyAccount() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The fields are left empty, so the click only shows a toast and starts nothing.
		login.findViewById(R.id.button_login).performClick();
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void eachMenuEntryStartsItsScreenAndLogoutReturnsToLogin() {
		// Indexed by menu position. The list's count must equal this array's length, so a new menu
		// entry needs its class added here at the same position.
		Class<?>[] screens = { OpenDYListActivity.class, AMapDYShowActivity.class, CZCZL_AMapDiaoYanActivity.class,
				YCCL_AMapPaiZhaoActivity.class, AMapMain.class, MapPickView.class, NewProjectActivity.class,
				DizaiXunchaActivity.class, QuestionMainActivity.class, StatisticsActivity.class,
				SoundRecordActivity.class, PhoneInfoView.class, BloothDevActivity.class, SettingActivity.class };
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) menu.findViewById(R.id.main);
		assertEquals(screens.length, list.getCount());
		for (int i = 0; i < screens.length; i++) {
			// Each started intent is taken right after its click, so the next check reads the next
			// position's screen.
			list.performItemClick(null, i, i);
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
		list.performItemClick(null, screens.length - 1, 0);
		// Result code 1099 for the settings entry makes the menu start login and finish itself.
		shadowOf(menu).receiveResult(shadowOf(menu).getNextStartedActivity(), 1099, null);
		assertEquals(LoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertTrue(menu.isFinishing());
	}
}
