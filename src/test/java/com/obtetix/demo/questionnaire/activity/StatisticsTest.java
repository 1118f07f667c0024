package com.obtetix.demo.questionnaire.activity;

import static com.obtetix.demo.TestSupport.waitFor;
import static com.obtetix.demo.questionnaire.activity.Questionnaires.open;
import static com.obtetix.demo.questionnaire.activity.Questionnaires.store;
import static com.obtetix.demo.questionnaire.activity.Questionnaires.tapOption;
import static com.obtetix.demo.questionnaire.activity.Questionnaires.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.obtetix.demo.questionnaire.dialog.SubmitDialog;
import com.obtetix.demo.server.StandInServer;
import com.selmero.zheng.medoch.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Statistics: per questionnaire the user's and the total count from InqryWJStaticSrv; refresh; "没有数据" while there is none. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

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
	}

	/** "name: mine/total" of the first row, "" while there is none. */
	private static String firstRow(StatisticsActivity s) {
		ListView list = s.findViewById(R.id.file_net_listview);
		// A single child is treated as no row, so a row is only read once the list has more than
		// one child.
		View row = list.getChildCount() > 1 ? list.getChildAt(0) : null;
		return row == null ? "" : text(row, R.id.name) + ": " + text(row, R.id.complete) + "/" + text(row, R.id.total);
	}

	@Test
	public void countsShowNoDataThenRiseWithSubmittedSheet() throws Exception {
		// Nothing is stored yet, so the screen falls back to the "没有数据" text and hides the list.
		StatisticsActivity s = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
		assertEquals("调研员：张三", text(s, R.id.dyy));
		waitFor(() -> s.findViewById(R.id.text_net_no_data).getVisibility() == View.VISIBLE);
		assertEquals("没有数据", text(s, R.id.text_net_no_data));
		assertEquals(View.GONE, s.findViewById(R.id.file_net_listview).getVisibility());

		// A sheet by another user (u2) for questionnaire "1" starts the total at 1, with none by
		// u1.
		store(data.getRoot(), "[{\"id\":1,\"f_wjid\":\"1\",\"f_djdyy\":\"u2\"}]");
		QuestionnaireActivity a = open();
		tapOption(a, 0, 1);
		// The submit control can be used from the first page; the confirmation's OK sends the
		// sheet, and SubmitDialog appears once the server has accepted it.
		a.findViewById(R.id.tv_submit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof SubmitDialog);

		s.findViewById(R.id.btn_refresh).performClick();
		// The counts only change after a refresh. Mine is 1 (u1's new sheet) and the total is 2
		// (u2's plus u1's), which gives "1/2".
		waitFor(() -> firstRow(s).equals("原真地理特征调查问卷: 1/2"));
		assertEquals(View.GONE, s.findViewById(R.id.text_net_no_data).getVisibility());
	}
}
