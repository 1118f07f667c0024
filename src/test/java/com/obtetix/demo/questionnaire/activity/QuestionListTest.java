/*
 * A Robolectric test of QuestionMainActivity on the bundled questionnaire assets. It checks the
 * single list row and the intent the row starts, then the back button.
 */
package com.obtetix.demo.questionnaire.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selmero.zheng.medoch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The questionnaire list: each questionnaire of meta.json with its page count; a row opens it. */
@RunWith(RobolectricTestRunner.class)
public class QuestionListTest {

	@Test
	public void listShowsQuestionnaireAndRowOpensIt() {
		QuestionMainActivity main = Robolectric.buildActivity(QuestionMainActivity.class).setup().get();
		ListView list = main.findViewById(R.id.type_list);
		// The assets hold one questionnaire, so the adapter has exactly one entry.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getChildAt(0);
		assertEquals("原真地理特征调查问卷", ((TextView) row.findViewById(R.id.title)).getText().toString());
		// "共2题" comes from the two pages the questionnaire has, which matches the "1/2" index on
		// the answering screen.
		assertEquals("共2题", ((TextView) row.findViewById(R.id.des)).getText().toString());

		list.performItemClick(row, 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(QuestionnaireActivity.class.getName(), intent.getComponent().getClassName());
		// The questionnaire's id and title travel as string extras, and QuestionnaireActivity is
		// built from this intent.
		assertEquals("1", intent.getStringExtra("id"));
		assertEquals("原真地理特征调查问卷", intent.getStringExtra("title"));

		main.findViewById(R.id.back).performClick();
		assertTrue(main.isFinishing());
	}
}
