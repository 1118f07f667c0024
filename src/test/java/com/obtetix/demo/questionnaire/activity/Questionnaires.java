package com.obtetix.demo.questionnaire.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obtetix.demo.medoch.GVariable;
import com.obtetix.demo.net.Urls;
import com.obtetix.demo.server.StandInServer;
import com.selmero.zheng.medoch.R;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.robolectric.Robolectric;

/** What the questionnaire tests share: the server with a data folder they can read, and the user's taps. */
final class Questionnaires {

	private Questionnaires() {
	}

	/** The stand-in server on 127.0.0.1 with its data in dir, the app pointed at it and logged in as u1. */
	static StandInServer server(File dir) throws Exception {
		// Port 0 lets the system pick a free port.
		StandInServer server = StandInServer.start("127.0.0.1", 0, dir);
		Urls.setServerIP(server.address());
		GVariable.USER_ID = "u1";
		GVariable.USER_NAME = "张三";
		// Cleared so no location from an earlier test reaches the sheets.
		GVariable.amapLocation = null;
		return server;
	}

	/** Puts sheets into the server's store, as if other users had sent them. */
	static void store(File dir, String sheets) throws Exception {
		// Replaces the whole store; sheets(dir) reads it back in UTF-8.
		Files.write(new File(dir, "sheets.json").toPath(), sheets.getBytes("UTF-8"));
	}

	static JSONArray sheets(File dir) throws Exception {
		return new JSONArray(new String(Files.readAllBytes(new File(dir, "sheets.json").toPath()), "UTF-8"));
	}

	/** Opens the first questionnaire from the list screen, as the user does. */
	static QuestionnaireActivity open() {
		QuestionMainActivity main = Robolectric.buildActivity(QuestionMainActivity.class).setup().get();
		ListView list = main.findViewById(R.id.type_list);
		// The row's own view is passed, as a real tap would.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(QuestionnaireActivity.class, intent).setup().get();
	}

	static View row(Activity a, int i) {
		// Runs pending posts first, so the list shows the result of earlier taps before a row is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		return ((ListView) a.findViewById(R.id.question_list)).getChildAt(i);
	}

	static void tapOption(Activity a, int question, int option) {
		ListView options = row(a, question).findViewById(R.id.option_list);
		options.performItemClick(options.getChildAt(option), option, option);
	}

	static void type(Activity a, int question, String text) {
		((EditText) row(a, question).findViewById(R.id.answer)).setText(text);
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Answers both pages (on the first, one option, then two of three after a change of mind) and taps "提交". */
	static void answerAndSubmit(QuestionnaireActivity a) {
		tapOption(a, 0, 1);
		tapOption(a, 1, 0);
		tapOption(a, 1, 1);
		tapOption(a, 1, 2);
		tapOption(a, 1, 1);
		a.findViewById(R.id.next_btn).performClick();
		type(a, 0, "森林");
		type(a, 1, "山清水秀");
		// Confirms the last page is showing, so the next tap submits instead of paging.
		assertEquals("提交", text(a, R.id.next_btn));
		a.findViewById(R.id.next_btn).performClick();
	}
}
