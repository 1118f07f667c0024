/*
 * Follows the settings screen's help link into WebActivity and drives its WebView through
 * Robolectric's shadow. It checks the URL loaded, the progress callbacks, link handling and the
 * back key.
 */
package com.obtetix.demo.medoch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.obtetix.demo.net.Urls;
import com.selmero.zheng.medoch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** Settings' help entry opens WebActivity: the page with its progress bar, links inside, back through history. */
@RunWith(RobolectricTestRunner.class)
public class HelpPageTest {

	@Test
	public void helpPageLoadsWithProgressKeepsLinksAndWalksBack() {
		Urls.setServerIP("127.0.0.1:8080");// the login screen's chosen server
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		s.findViewById(R.id.yinsi_policy).performClick();
		Intent asked = shadowOf(s).getNextStartedActivity();
		WebActivity web = Robolectric.buildActivity(WebActivity.class, asked).setup().get();
		WebView view = (WebView) web.findViewById(R.id.webView1);
		ProgressBar bar = (ProgressBar) web.findViewById(R.id.progressBarLoading);
		ShadowWebView page = shadowOf(view);
		assertEquals("http://127.0.0.1:8080/privacy.html", page.getLastLoadedUrl());
		page.getWebChromeClient().onProgressChanged(view, 40);
		assertEquals(40, bar.getProgress());
		page.getWebChromeClient().onProgressChanged(view, 100);
		// At 100 the bar is hidden, not just full.
		assertEquals(View.GONE, bar.getVisibility());

		// Returning true means the WebView loads the link itself, so the link stays inside the
		// screen.
		assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1/help.html"));
		assertEquals("http://127.0.0.1/help.html", page.getLastLoadedUrl());
		// With history to go back to, the back key steps back once and the screen stays open.
		page.setCanGoBack(true);
		web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, page.getGoBackInvocations());
		assertFalse(web.isFinishing());
	}
}
