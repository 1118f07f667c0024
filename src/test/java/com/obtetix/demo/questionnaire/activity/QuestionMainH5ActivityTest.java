package com.obtetix.demo.questionnaire.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.obtetix.demo.TestSupport;
import com.obtetix.demo.medoch.GVariable;
import com.obtetix.demo.medoch.OpenDYListActivity;
import com.obtetix.demo.medoch.OpenDYListActivityTest;
import com.obtetix.demo.server.StandInServer;
import com.selmero.zheng.medoch.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The H5 forms of a survey: filled or not from the server, asking before a filled one is reopened, the form page. */
@RunWith(RobolectricTestRunner.class)
public class QuestionMainH5ActivityTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		// The user id and the static survey list in GVariable are reset before each test, so no
		// earlier test's values carry over.
		GVariable.USER_ID = "7";
		GVariable.dyinfo_maplist = null;
		TestSupport.freshFolders();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static ListView forms(QuestionMainH5Activity a) throws Exception {
		ListView list = (ListView) a.findViewById(R.id.type_list);
		// The forms arrive from the server asynchronously; the helper waits for the three entries.
		TestSupport.waitFor(() -> list.getCount() == 3);
		return list;
	}

	private static String des(ListView list, int row) {
		// This asks the adapter for a fresh view (null convertView), so the row can be read
		// whether or not it is laid out.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.des)).getText().toString();
	}

	/** My surveys → a row → its forms. */
	private static QuestionMainH5Activity openForms() throws Exception {
		OpenDYListActivity surveys = Robolectric.buildActivity(OpenDYListActivity.class).setup().get();
		ListView list = (ListView) surveys.findViewById(R.id.file_folder_listview);
		TestSupport.waitFor(() -> list.getCount() == 1);
		// No view is passed, so the survey list's click handling runs from the position alone. The
		// started intent then becomes the forms screen's intent.
		list.performItemClick(null, 0, 0);
		return Robolectric.buildActivity(QuestionMainH5Activity.class, shadowOf(surveys).getNextStartedActivity()).setup().get();
	}

	@Test
	public void formsShowFilledAndAFilledOneAsksBeforeItsPageOpens() throws Exception {
		OpenDYListActivityTest.seed("城关镇3#楼", "113.264385", "23.129112");
		// the form page, once submitted, records its address with the server
		OpenDYListActivityTest.post("services/survey/saveUrlBySurveyId", new JSONObject().put("surveyId", 1).put("type", "water")
				.put("url", "https://www.survey-host.example/research-ogfs/#/water-detail?1"));
		QuestionMainH5Activity a = openForms();
		ListView list = forms(a);
		assertEquals("未填写", des(list, 0));
		assertEquals("已填写", des(list, 1));

		list.performItemClick(null, 0, 0);
		// An unfilled form opens at once, with its type ("soil") as the id extra.
		assertEquals("soil", shadowOf(a).getNextStartedActivity().getStringExtra("id"));
		list.performItemClick(null, 1, 1);
		// The filled form starts nothing until the confirmation dialog's OK is pressed.
		assertNull(shadowOf(a).getNextStartedActivity());
		ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
		Intent water = shadowOf(a).getNextStartedActivity();
		assertEquals("water", water.getStringExtra("id"));

		// the form page for that survey point; back and submit ask first
		QuestionnaireH5Activity page = Robolectric.buildActivity(QuestionnaireH5Activity.class, water).setup().get();
		// The page URL is the saved form address, with the form type replacing "water-detail".
		// Longitude, latitude and address follow as "#"-separated parts. Uri.encode turns the "#"
		// inside "城关镇3#楼" into %23, so it cannot be read as a separator.
		assertEquals("https://www.survey-host.example/research-ogfs/#/water?1#113.264385#23.129112#" + Uri.encode("广东省广州市城关镇3#楼"),
				shadowOf((WebView) page.findViewById(R.id.quesweb)).getLastLoadedUrl());
		page.onBackPressed();
		Dialog back = ShadowDialog.getLatestDialog();
		back.findViewById(R.id.button_cancel).performClick();
		assertFalse(page.isFinishing());
		page.findViewById(R.id.tv_submit).performClick();
		Dialog submit = ShadowDialog.getLatestDialog();
		// Submit raises a different dialog from back, and only its OK finishes the page.
		assertTrue(submit != back && submit.isShowing());
		submit.findViewById(R.id.button_ok).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void unknownSurveyShowsTheServerError() throws Exception {
		// An id the server does not know yields an error toast and an empty form list.
		QuestionMainH5Activity a = Robolectric.buildActivity(QuestionMainH5Activity.class, new Intent().putExtra("id", "99")).setup().get();
		TestSupport.waitFor(() -> "错误:调研不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, ((ListView) a.findViewById(R.id.type_list)).getCount());
	}
}
