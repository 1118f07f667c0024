package com.obtetix.demo.questionnaire.activity;

import static com.obtetix.demo.TestSupport.waitFor;
import static com.obtetix.demo.questionnaire.activity.Questionnaires.store;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.obtetix.demo.TestSupport;
import com.obtetix.demo.medoch.GVariable;
import com.obtetix.demo.net.Urls;
import com.obtetix.demo.questionnaire.dialog.CopyUrlDialog;
import com.obtetix.demo.server.StandInServer;
import com.obtetix.demo.service.DownLoadService;
import com.selmero.zheng.medoch.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Export: a statistics row asks DownLoadWJFileSrv for the file and offers it in CopyUrlDialog. */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {

	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	/**
	 * Stopped after each test so that its port and its thread do not outlive the test.
	 */
	private StandInServer server;
	private Application app;
	private StatisticsActivity s;

	@Before
	public void setUp() throws Exception {
		server = Questionnaires.server(data.getRoot());
		// Two sheets are stored: one for questionnaire "1" by u1 with answers, and one for
		// questionnaire "9" by u2 with no f_djda. The second row later draws a server error.
		store(data.getRoot(), "[{\"id\":1,\"f_wjid\":\"1\",\"f_djdyy\":\"u1\",\"f_djsj\":\"2024-05-01 10:00:00\","
				+ "\"f_djda\":[{\"f_tmid\":\"1\",\"f_dtnr\":\"[1至5年],[山地;森林草地]\"}]},{\"id\":2,\"f_wjid\":\"9\",\"f_djdyy\":\"u2\"}]");
		TestSupport.freshFolders();
		app = RuntimeEnvironment.getApplication();
		Intent asked;
		// This drains the started-service queue until DownLoadService appears. A null from the
		// queue ends the loop, and the assertion then fails with its message.
		while ((asked = shadowOf(app).getNextStartedService()) != null && !asked.getComponent().getClassName().equals(DownLoadService.class.getName())) {
		}
		assertTrue("the app asks for DownLoadService", asked != null);
		// Robolectric only records started services, so the test creates DownLoadService itself
		// before any download depends on it.
		Robolectric.buildService(DownLoadService.class).create();
		s = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
		// The list fills asynchronously, so the setup waits for its three children before any test
		// taps a row.
		waitFor(() -> ((ListView) s.findViewById(R.id.file_net_listview)).getChildCount() == 3);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Taps a statistics row and waits for its CopyUrlDialog. */
	private Dialog exportDialog(int row) throws Exception {
		ListView list = s.findViewById(R.id.file_net_listview);
		list.performItemClick(list.getChildAt(row), row, row);
		// The dialog only appears after the server replies, so the helper waits until the latest
		// dialog is a showing CopyUrlDialog.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CopyUrlDialog && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void downloadOpensExportAndCopyPutsLinkOnClipboard() throws Exception {
		exportDialog(0).findViewById(R.id.xiazaiwj).performClick();
		// This is a one-element array because the waitFor lambda can only capture effectively
		// final locals, yet it must hand back the intent it found.
		Intent[] view = new Intent[1];
		waitFor(() -> (view[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, view[0].getAction());
		assertTrue(view[0].getData().toString(), view[0].getData().getPath().endsWith("/load/1.csv"));
		File exported = new File(data.getRoot(), "files/export/1.csv");
		// The downloaded file under GVariable.loadPath must match the server's export byte for
		// byte.
		assertArrayEquals(Files.readAllBytes(exported.toPath()), Files.readAllBytes(new File(GVariable.loadPath + "1.csv").toPath()));

		exportDialog(0).findViewById(R.id.fuzhilj).performClick();
		ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied link is Urls.fileIp followed by the export's path on the server.
		assertEquals(Urls.fileIp + "files/export/1.csv", cm.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void serverErrorReplyAndFailedDownloadAreToasted() throws Exception {
		ListView list = s.findViewById(R.id.file_net_listview);
		// The second row belongs to questionnaire "9", which has no sheets with answers. The
		// server's error message is expected to reach the user as a toast.
		list.performItemClick(list.getChildAt(1), 1, 1);
		waitFor(() -> "服务器错误：该问卷还没有答卷".equals(ShadowToast.getTextOfLatestToast()));

		Dialog dialog = exportDialog(0);
		// The export is deleted after the dialog opens, so the later download gets a 404 from the
		// server.
		assertTrue(new File(data.getRoot(), "files/export/1.csv").delete());
		dialog.findViewById(R.id.xiazaiwj).performClick();
		waitFor(() -> "404".equals(ShadowToast.getTextOfLatestToast()));
		// No viewer is launched, and the assertion that follows shows that no partial local file
		// is left.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(new File(GVariable.loadPath + "1.csv").exists());
	}
}
