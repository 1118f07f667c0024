/*
 * Robolectric tests that open the first questionnaire from the list screen through
 * Questionnaires.open and then drive QuestionnaireActivity by taps alone. They check the header
 * and the question rows, how taps set the option check images, and that moving between the two
 * pages keeps the choices made. They also check the back confirmation and the dialog that stops an
 * incomplete page from advancing.
 */
package com.obtetix.demo.questionnaire.activity;

import static com.obtetix.demo.questionnaire.activity.Questionnaires.open;
import static com.obtetix.demo.questionnaire.activity.Questionnaires.row;
import static com.obtetix.demo.questionnaire.activity.Questionnaires.tapOption;
import static com.obtetix.demo.questionnaire.activity.Questionnaires.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obtetix.demo.questionnaire.dialog.BackDialog;
import com.obtetix.demo.questionnaire.dialog.SkipDialog;
import com.selmero.zheng.medoch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Answering: one page at a time, the options tapped, the required page, back through BackDialog. */
@RunWith(RobolectricTestRunner.class)
public class AnsweringTest {

	/** The check image of each option of a question, on or off. */
	private static String checks(QuestionnaireActivity a, int question) {
		// Only laid-out children are read, so the string has one character for each option row
		// shown: "x" when its check image is on, "-" when it is off.
		ListView options = row(a, question).findViewById(R.id.option_list);
		StringBuilder sb = new StringBuilder();
		for (int k = 0; k < options.getChildCount(); k++) {
			// Robolectric records the resource a drawable was created from, which lets the test
			// tell the on image from the off one without comparing bitmaps.
			int res = shadowOf(((ImageView) options.getChildAt(k).findViewById(R.id.is_check)).getDrawable()).getCreatedFromResId();
			// Both the radio and the checkbox "on" images count as checked, so the helper reads
			// single-choice and multiple-choice questions alike.
			sb.append(res == android.R.drawable.radiobutton_on_background || res == android.R.drawable.checkbox_on_background ? "x" : "-");
		}
		return sb.toString();
	}

	@Test
	public void pagesShowQuestionsKeepChosenOptionsAndBackAsks() {
		QuestionnaireActivity a = open();
		assertEquals("原真地理特征调查问卷", text(a, R.id.tv_title));
		assertEquals("1/2", text(a, R.id.tv_index));
		assertEquals("您在本地居住了多久？", text(row(a, 0), R.id.name));
		assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.flag_must).getVisibility());
		// The text answer field of the second row is hidden on page one and shown on page two, so
		// which widgets a row uses depends on the page.
		assertEquals(View.GONE, row(a, 1).findViewById(R.id.answer).getVisibility());

		tapOption(a, 0, 0);
		// Question 0 acts as single choice: tapping option 0 and then option 1 leaves only option
		// 1 on, giving "-x-".
		tapOption(a, 0, 1);
		tapOption(a, 1, 0);
		tapOption(a, 1, 2);
		tapOption(a, 1, 1);
		// Question 1 toggles its options. Taps on 0, 2, 1 and 1 again switch option 1 on and then
		// off, which gives "x-x".
		tapOption(a, 1, 1);
		assertEquals("-x-", checks(a, 0));
		assertEquals("x-x", checks(a, 1));

		a.findViewById(R.id.next_btn).performClick();
		assertEquals("2/2", text(a, R.id.tv_index));
		// On the last page the next button turns into the submit button; it goes back to "下一题" on
		// earlier pages.
		assertEquals("提交", text(a, R.id.next_btn));
		assertEquals("请简要描述您家附近的自然环境。", text(row(a, 1), R.id.name));
		assertEquals(View.VISIBLE, row(a, 1).findViewById(R.id.answer).getVisibility());
		assertEquals(View.GONE, row(a, 1).findViewById(R.id.flag_must).getVisibility());

		a.findViewById(R.id.last_btn).performClick();
		assertEquals("1/2", text(a, R.id.tv_index));
		assertEquals("下一题", text(a, R.id.next_btn));
		// After going back, the checks are exactly as they were before leaving, so the answers of
		// a page outlive its views.
		assertEquals("-x-", checks(a, 0));
		assertEquals("x-x", checks(a, 1));

		a.findViewById(R.id.back).performClick();
		Dialog back = ShadowDialog.getLatestDialog();
		assertTrue(back instanceof BackDialog);
		// Cancel only dismisses the dialog. The hardware back press then raises the same
		// confirmation, and its OK finishes the activity.
		back.findViewById(R.id.button_cancel).performClick();
		assertFalse(a.isFinishing());
		a.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void requiredPageWithEmptyAnswerShowsSkipDialogAndStays() {
		QuestionnaireActivity a = open();
		// Only the first question of page one is answered before next is pressed.
		tapOption(a, 0, 1);
		a.findViewById(R.id.next_btn).performClick();

		Dialog skip = ShadowDialog.getLatestDialog();
		assertTrue(skip instanceof SkipDialog && skip.isShowing());
		assertEquals("1", ((TextView) skip.findViewById(R.id.title_text)).getText().toString());
		// The index still reads 1/2, so the skip dialog blocks the move instead of following it.
		assertEquals("1/2", text(a, R.id.tv_index));
		skip.findViewById(R.id.button_cancel).performClick();
		assertFalse(skip.isShowing());
	}
}
