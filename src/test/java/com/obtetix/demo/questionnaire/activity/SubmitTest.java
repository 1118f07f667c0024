package com.obtetix.demo.questionnaire.activity;

import static com.obtetix.demo.TestSupport.waitFor;
import static com.obtetix.demo.questionnaire.activity.Questionnaires.answerAndSubmit;
import static com.obtetix.demo.questionnaire.activity.Questionnaires.open;
import static com.obtetix.demo.questionnaire.activity.Questionnaires.sheets;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amap.api.location.AMapLocation;
import com.esri.core.geometry.Point;
import com.obtetix.demo.medoch.GVariable;
import com.obtetix.demo.net.Urls;
import com.obtetix.demo.questionnaire.dialog.SubmitDialog;
import com.obtetix.demo.server.StandInServer;
import com.selmero.zheng.medoch.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Submit on the last page: a failed upload keeps the screen; the sheet goes to InsrtDaJuanSrv, is stored, and SubmitDialog closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class SubmitTest {

	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Questionnaires.server(data.getRoot());
	}

	@After
	public void tearDown() {
		server.stop();
		// Both position fields are static, so they are cleared to keep this test's location out of
		// later tests.
		GVariable.amapLocation = null;
		GVariable.afttrans_Pt = null;
	}

	@Test
	public void lastPageSubmitsSheetWithPositionAndClosesScreen() throws Exception {
		GVariable.amapLocation = new AMapLocation("gps");
		// The transformed point supplies f_xzb and f_yzb, and GVariable.district supplies f_xzqh.
		GVariable.afttrans_Pt = new Point(118.78, 32.04);
		GVariable.district = "玄武区";
		QuestionnaireActivity a = open();
		// Appending "/gone" to the server address makes the upload get an error reply from the
		// same server.
		Urls.setServerIP(server.address() + "/gone");// first try answered with an error: not reported as done, the answers stay
		answerAndSubmit(a);
		waitFor(() -> "上传失败，请稍后重新提交。".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog() instanceof SubmitDialog || a.isFinishing());
		Urls.setServerIP(server.address());
		// The screen is still on the last page, so next acts as submit again, this time against
		// the real address.
		a.findViewById(R.id.next_btn).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof SubmitDialog);

		JSONObject sheet = sheets(data.getRoot()).getJSONObject(0);
		assertEquals("1", sheet.getString("f_wjid"));
		assertEquals("u1", sheet.getString("f_djdyy"));
		// f_djsj is the local submit time in "yyyy-MM-dd HH:mm:ss" form.
		assertTrue(sheet.getString("f_djsj").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals(118.78, sheet.getDouble("f_xzb"), 1e-9);
		assertEquals(32.04, sheet.getDouble("f_yzb"), 1e-9);
		assertEquals("玄武区", sheet.getString("f_xzqh"));
		// Each page becomes one entry, with its questions' answers in brackets separated by
		// commas. Page one gives "[1至5年]" for the single choice and "[山地;森林草地]" for options 0 and
		// 2, which remain after option 1 was toggled on and off. Page two gives the two typed
		// texts.
		assertEquals("[{\"f_tmid\":\"1\",\"f_dtnr\":\"[1至5年],[山地;森林草地]\"},{\"f_tmid\":\"2\",\"f_dtnr\":\"[森林],[山清水秀]\"}]",
				sheet.getJSONArray("f_djda").toString());

		// Even the dialog's cancel finishes the screen once the sheet is stored.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_cancel).performClick();
		assertTrue(a.isFinishing());
	}
}
