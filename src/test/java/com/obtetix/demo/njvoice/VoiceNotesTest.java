/*
 * Records voice notes in SoundRecordActivity through SoundRecorderDialog. Recordings go into a
 * folder under GVariable.workPath named after maoDianId, and between the start and stop taps the
 * test writes its own bytes into the recording file. The tests check the grid's contents, the
 * playback intent and long-press deletion, and confirm that a recording which cannot start adds
 * nothing.
 */
package com.obtetix.demo.njvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.obtetix.demo.medoch.GVariable;
import com.selmero.zheng.medoch.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

/** SoundRecordActivity: record through SoundRecorderDialog into Work/voicepick/, list, play, long press and delete. */
@RunWith(RobolectricTestRunner.class)
public class VoiceNotesTest {

	/**
	 * The folder name matches the maoDianId set in setUp.
	 */
	private final File folder = new File(GVariable.workPath + "voicepick");

	@Before
	public void setUp() {
		// listFiles returns null when the folder is missing, hence the guard; the folder is
		// emptied first so that deleting it can succeed.
		File[] old = folder.listFiles();
		for (int i = 0; old != null && i < old.length; i++) old[i].delete();
		folder.delete();
		// The field is static, so it is set before every test to point the activity at this
		// folder.
		SoundRecordActivity.maoDianId = "voicepick";
	}

	private GridView open() {
		SoundRecordActivity a = Robolectric.buildActivity(SoundRecordActivity.class).setup().get();
		// Half a second of main-looper time runs the delayed work that fills the grid before it is
		// returned.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return (GridView) a.findViewById(R.id.gridview);
	}

	/** Taps the add cell, then the record button twice; the test plays the microphone between the taps. */
	private void record(GridView grid, byte[] sound) throws Exception {
		// The last cell is the add cell; when the list is empty it is at index 0.
		grid.performItemClick(null, grid.getCount() - 1, 0);
		SoundRecorderDialog dialog = (SoundRecorderDialog) ShadowDialog.getLatestDialog();
		View button = dialog.findViewById(R.id.button_record);
		button.performClick();
		assertEquals("录音开始", ShadowToast.getTextOfLatestToast());
		// This expects the recorder to have created exactly one file by now, and overwrites it
		// with the test's sound.
		Files.write(folder.listFiles()[0].toPath(), sound);
		button.performClick();
		assertEquals("录音结束", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void recordListPlayLongPressAndDelete() throws Exception {
		GridView grid = open();
		assertEquals(1, grid.getCount());
		// Six bytes make the later length check show that the file kept what the test wrote.
		record(grid, new byte[] { 35, 33, 65, 77, 82, 10 });
		File rec = folder.listFiles()[0];
		assertTrue(rec.getName().startsWith("voicepick-") && rec.length() == 6);
		// One recording plus the add cell gives two cells, and the recording comes first.
		assertEquals(2, grid.getCount());
		assertEquals(rec.getAbsolutePath(), ((Map<?, ?>) grid.getItemAtPosition(0)).get("path"));

		// A fresh activity rebuilds the list from the files on disk.
		grid = open();
		assertEquals(2, grid.getCount());
		View cell = grid.getAdapter().getView(0, null, grid);
		// The label is the file name without its first ten characters, "voicepick-", and its last
		// four: for voicepick-ABC.xyz it shows ABC.
		assertEquals(rec.getName().substring(10, rec.getName().length() - 4),
				((TextView) cell.findViewById(R.id.record_time)).getText().toString());
		grid.performItemClick(null, 0, 0);
		Intent play = shadowOf((android.app.Activity) grid.getContext()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("audio/mp3", play.getType());
		assertEquals(rec.getAbsolutePath(), play.getData().getPath());

		// After the direct long press, the cell is fetched again from the adapter so the delete
		// button's new state can be seen.
		grid.getOnItemLongClickListener().onItemLongClick(grid, cell, 0, 0);
		cell = grid.getAdapter().getView(0, null, grid);
		View delete = cell.findViewById(R.id.delect_button);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		assertFalse(rec.exists());
		assertEquals(1, grid.getCount());
	}

	@Test
	public void recordingThatFailsToStartAddsNothing() throws Exception {
		// The work folder must exist before a plain file can be created at the recording folder's
		// path.
		new File(GVariable.workPath).mkdirs();
		assertTrue(folder.createNewFile());// a file where the folder should be: the recorder can't start
		GridView grid = open();
		// With no recordings, index 0 is the add cell.
		grid.performItemClick(null, 0, 0);
		SoundRecorderDialog dialog = (SoundRecorderDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.button_record).performClick();
		// The dialog closes even though the start failed, and the grid keeps only its add cell.
		assertFalse(dialog.isShowing());
		assertEquals(1, grid.getCount());
	}
}
