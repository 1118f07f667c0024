package com.obtetix.demo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.obtetix.demo.medoch.GVariable;
import com.obtetix.demo.net.Urls;
import com.obtetix.demo.questionnaire.util.FileUtil;
import com.obtetix.demo.server.StandInServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowEnvironment;

/** What the tests share: the stand-in server on 127.0.0.1 and waiting for answers from other threads. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Starts the stand-in server on a free port of 127.0.0.1 and points the app at it, as the login screen does. */
	public static StandInServer startServer() throws IOException {
		File data = Files.createTempDirectory("server").toFile();
		// Port 0 takes any free port; address() gives the one actually bound.
		StandInServer server = StandInServer.start("127.0.0.1", 0, data);
		Urls.setServerIP(server.address());
		return server;
	}

	/**
	 * Mounts external storage where GVariable (and UpdateCilent) took their folders when they were first
	 * loaded, in an earlier test of this run, and empties the app's folder there.
	 */
	public static void freshFolders() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// External storage is rooted at rootPath's parent, so folders GVariable computed at load
		// time fall inside mounted storage.
		ShadowEnvironment.setExternalStorageDirectory(new File(GVariable.rootPath).getParentFile().toPath());
		// The app folder is emptied so no files from an earlier test remain.
		FileUtil.delFolder(GVariable.rootPath);
	}

	/** Runs the main looper until the condition holds (HTTP replies and workers post to it); fails after 15 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is checked after the condition, so a condition that holds at the last
		// moment still passes.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Replies are posted to the main looper and run only when it is idled here.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// The pause gives worker threads time between checks.
			Thread.sleep(50);
		}
	}
}
