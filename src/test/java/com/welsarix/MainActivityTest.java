/*
 * Checks MainActivity's browser behaviour under Robolectric by calling its WebViewClient's
 * callbacks directly in place of the engine. launch rebuilds the activity and fetches its views
 * again, and showPage plays a load of one resource. Each test then asserts on the url bar, the
 * WebView's URL, toasts, dialogs or started activities.
 */
package com.welsarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.welsarix.providers.downloads.ui.DownloadActivity;
import com.welsarix.providers.downloads.ui.DownloadList;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity activity;
	private EditText urlBar;
	private WebView webview;
	private WebViewClient client;

	private void launch() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		urlBar = (EditText) activity.findViewById(R.id.urlbar);
		webview = (WebView) activity.findViewById(R.id.webview);
		// Taken from the shadow so tests can fire the callbacks a real load would.
		client = shadowOf(webview).getWebViewClient();
	}

	/** Plays the browser engine's part for a page that loads one resource. */
	private void showPage(String url) {
		webview.loadUrl(url);
		// The download-button and blocking checks below expect this callback to act on the page.
		client.onLoadResource(webview, url);
		// Runs anything MainActivity posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String nextStartedActivity() {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void userAgentCarriesSuffixUnlessForceMobile() {
		launch();
		// By default the agent ends in the suffix; after the flag is stored, a fresh launch drops
		// it, which shows the flag is read at creation.
		assertTrue(webview.getSettings().getUserAgentString().endsWith("Safari/537.36/tansoDL"));
		DataMgr.setForcemobile(activity, true);
		launch();
		assertTrue(webview.getSettings().getUserAgentString().endsWith("Safari/537.36"));
	}

	@Test
	public void enterLoadsTypedAddress() {
		launch();
		urlBar.setText("example.com/page");
		urlBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("http://example.com/page", webview.getUrl());
		urlBar.setText("http://example.org/");
		urlBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("http://example.org/", webview.getUrl());
		urlBar.setText("https://example.net/");
		urlBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("https://example.net/", webview.getUrl());
	}

	@Test
	public void tapOnClearIconEmptiesBar() {
		launch();
		urlBar.setText("http://example.com/");
		// A tap at x = 1 misses the clear icon; a tap one pixel inside the right edge hits it and
		// empties the bar.
		urlBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals("http://example.com/", urlBar.getText().toString());
		urlBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, urlBar.getWidth() - 1, 1, 0));
		assertEquals("", urlBar.getText().toString());
	}

	@Test
	public void refreshButtonReloadsUnlessLoadingThenStops() {
		launch();
		View refresh = activity.findViewById(R.id.refreshstop);
		refresh.performClick();
		// With nothing loading, refresh loads the startup URL, which is the stored default because
		// no page has started yet.
		assertEquals("http://www.google.com", webview.getUrl());
		// A started page counts as loading, so the next click stops with a toast and the URL is
		// unchanged.
		client.onPageStarted(webview, "http://example.com/a", null);
		refresh.performClick();
		assertEquals("Stoping", ShadowToast.getTextOfLatestToast());
		assertEquals("http://www.google.com", webview.getUrl());
	}

	@Test
	public void startedPageFillsBarAndIsRefreshedOnNextStart() {
		launch();
		// A started page fills the bar and becomes the startup URL for the next launch, which
		// refresh then loads.
		client.onPageStarted(webview, "http://example.com/a", null);
		assertEquals("http://example.com/a", urlBar.getText().toString());
		launch();
		activity.findViewById(R.id.refreshstop).performClick();
		assertEquals("http://example.com/a", webview.getUrl());
	}

	@Test
	public void downloadButtonLivesOnlyOnVideoPages() {
		launch();
		View download = activity.findViewById(R.id.btn_download_file);
		// For each video host, a non-video page first clears the button, so each pass checks both
		// states.
		for (String page : new String[] {"https://vimeo.com/1", "https://www.dailymotion.com/video/x1", "https://www.metacafe.com/watch/1/"}) {
			showPage("https://example.com/");
			assertFalse(download.isClickable());
			showPage(page);
			assertTrue(page, download.isClickable());
		}
	}

	@Test
	public void youtubePageIsBlocked() {
		launch();
		showPage("https://m.youtube.com/watch?v=1");
		assertEquals("URL Blocked:", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	/** Clicks the legal notice's OK for a link to a video file, then a button of the dialog it opens. */
	private void chooseForVideoLink(String link, int button) {
		// false leaves the load to the WebView, and the legal notice is shown.
		assertFalse(client.shouldOverrideUrlLoading(webview, link));
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Legal Notice:", shadowOf(notice).getTitle());
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idles so the dialog opened by OK is showing before its button is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	@Test
	public void videoLinkOffersDownloadOrPlay() {
		launch();
		String clip = "http://example.com/media/clip.mp4";
		chooseForVideoLink(clip, R.id.start_download_button);
		Intent download = shadowOf(activity).getNextStartedActivity();
		assertEquals(DownloadActivity.class.getName(), download.getComponent().getClassName());
		assertEquals(clip, download.getStringExtra("url"));
		// The title is the last path segment of the link.
		assertEquals("clip.mp4", download.getStringExtra("title"));

		chooseForVideoLink(clip, R.id.show_download_list_button);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent play = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.parse(clip), play.getData());
		assertEquals("video/*", play.getType());
	}

	@Test
	public void pageLinkLoadsThatLink() {
		launch();
		// true: the activity loads the link itself.
		assertTrue(client.shouldOverrideUrlLoading(webview, "http://example.com/page.html"));
		assertEquals("http://example.com/page.html", webview.getUrl());
	}

	@Test
	public void backStepsThroughHistoryThenExitsOnSecondPressWithinTwoSeconds() {
		launch();
		shadowOf(webview).pushEntryToHistory("http://example.com/a");
		shadowOf(webview).pushEntryToHistory("http://example.com/b");
		// With history, Back steps back one page and reports the key as handled.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(webview).getGoBackInvocations());

		activity.onBackPressed();
		// Idling two seconds lets the first press's window lapse, so the second press only warns
		// and the third, inside the new window, finishes.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		activity.onBackPressed();
		assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void toolbarOpensItsScreens() {
		launch();
		activity.findViewById(R.id.btn_progress).performClick();
		assertEquals(DownloadList.class.getName(), nextStartedActivity());
		activity.findViewById(R.id.btn_listfile).performClick();
		assertEquals(FileListActivity.class.getName(), nextStartedActivity());
		activity.findViewById(R.id.btn_setting).performClick();
		assertEquals(SettingActivity.class.getName(), nextStartedActivity());
	}
}
