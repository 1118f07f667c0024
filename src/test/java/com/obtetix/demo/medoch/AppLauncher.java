/*
 * Boots the application as the home screen would and saves a picture of its first screen. It is a
 * runnable entry point with no assertions. The server address is stored through IPUtil before the
 * activity is built, so the login screen can offer it from the saved list.
 */
package com.obtetix.demo.medoch;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.obtetix.demo.util.IPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the app as a launcher would: resolves the manifest's MAIN/LAUNCHER activity, offers the
 * server address given as -Dserver=host:port on the login screen, and saves its screen to
 * target/launcher.png. Run with: mvn test -Dtest=AppLauncher -Dserver=127.0.0.1:8080
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		ContextUtil app = (ContextUtil) RuntimeEnvironment.getApplication();
		IPUtil.saveIP(app, System.getProperty("server", "127.0.0.1:8080"));
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
		// Takes the first activity that answers the MAIN/LAUNCHER query; an empty list makes
		// get(0) throw.
		Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
		View screen = activity.getWindow().getDecorView();
		// NATIVE graphics mode makes the decor view draw real pixels into a bitmap sized from its
		// laid-out width and height.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// FileOutputStream needs the target directory to exist already.
		try (FileOutputStream out = new FileOutputStream(new File("target", "launcher.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + launcher.getName() + "; screen saved to target/launcher.png");
	}
}
