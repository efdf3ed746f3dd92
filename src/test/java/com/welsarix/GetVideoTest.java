/*
 * Drives MainActivity's download button against pages from an HttpServer on loopback, with
 * SearchServer started first to answer the format search. Each test loads a path whose first
 * segment names a site, presses the button and waits for the fetching dialog to close. It then
 * checks the quality dialog, the DownloadActivity intent or the toast.
 */
package com.welsarix;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import at.getvideo.SearchServer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.welsarix.providers.downloads.ui.DownloadActivity;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The download button's search for a page's formats, through the stand-in search service. */
@RunWith(RobolectricTestRunner.class)
public class GetVideoTest {
	private static HttpServer pages;
	private static String site;
	private MainActivity activity;

	@BeforeClass
	public static void startServers() throws Exception {
		SearchServer.start();
		// Port 0 lets the system choose a free port, and a backlog of 0 takes the default.
		pages = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		pages.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				// A path ending in /x1 gets two source tags, one absolute and one relative and
				// single-quoted, so both resolution cases are covered. Other paths get a page with
				// no video.
				byte[] page = (path.endsWith("/x1")
						? "<html><head><title>Clip</title></head><body><video>"
								+ "<source src=\"/media/clip-720.mp4\" label=\"720p\"><source src='clip-360.webm' label='360p'>"
								+ "</video></body></html>"
						: "<html><head><title>No clip</title></head><body>Text</body></html>").getBytes(UTF_8);
				// /missing answers 404, still with the no-video body.
				exchange.sendResponseHeaders(path.endsWith("/missing") ? 404 : 200, page.length);
				exchange.getResponseBody().write(page);
				exchange.close();
			}
		});
		pages.start();
		// Every page is under this one host, so a site such as dailymotion.com appears only as the
		// first path segment.
		site = "http://127.0.0.1:" + pages.getAddress().getPort();
	}

	@AfterClass
	public static void stopPages() {
		pages.stop(0);
	}

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Presses the download button on a page and waits, bounded, until the search is answered. */
	private void pressDownloadOn(String path) throws InterruptedException {
		((WebView) activity.findViewById(R.id.webview)).loadUrl(site + path);
		activity.findViewById(R.id.btn_download_file).performClick();
		Dialog fetching = ShadowDialog.getLatestDialog();
		// Waits at most 400 × 50 ms = 20 s and idles the main looper each time so the search
		// result reaches the UI; a null dialog ends the wait at once.
		for (int i = 0; i < 400 && fetching != null && fetching.isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void qualityDialogOffersEachFormatThenCloseRestoresButton() throws Exception {
		pressDownloadOn("/dailymotion.com/video/x1");
		LinearLayout box = (LinearLayout) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.linearSize);
		// each format's button, then a divider; Close last
		assertEquals(5, box.getChildCount());
		assertEquals("720p mp4", ((Button) box.getChildAt(0)).getText().toString());
		assertEquals("360p webm", ((Button) box.getChildAt(2)).getText().toString());

		box.getChildAt(2).performClick();
		Intent download = shadowOf(activity).getNextStartedActivity();
		assertEquals(DownloadActivity.class.getName(), download.getComponent().getClassName());
		// clip-360.webm resolves against /dailymotion.com/video/x1, so it lands in
		// /dailymotion.com/video/.
		assertEquals(site + "/dailymotion.com/video/clip-360.webm", download.getStringExtra("url"));
		// The page title Clip plus the extension of the chosen format.
		assertEquals("Clip.webm", download.getStringExtra("title"));

		Button close = (Button) box.getChildAt(4);
		assertEquals("Close", close.getText().toString());
		close.performClick();
		View button = activity.findViewById(R.id.btn_download_file);
		assertEquals(View.VISIBLE, button.getVisibility());
		assertTrue(button.isClickable());
	}

	@Test
	public void pageWithoutVideosOrUnreachableShowsToast() throws Exception {
		pressDownloadOn("/vimeo.com/1");
		assertEquals("There are no any videos", ShadowToast.getTextOfLatestToast());
		pressDownloadOn("/metacafe.com/watch/missing");
		// An unreachable page (404) gets its own toast, different from the one for a page that has
		// no videos.
		assertEquals("Please select Video", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pageOffTheThreeSitesOrNoPageSendsNoRequest() throws Exception {
		pressDownloadOn("/example.com/x1");
		// A path naming a site outside the three opens no dialog at all.
		assertNull(ShadowDialog.getLatestDialog());
		// before any page has loaded, a device's WebView has no URL
		((WebView) activity.findViewById(R.id.webview)).loadUrl(null);
		activity.findViewById(R.id.btn_download_file).performClick();
		assertNull(ShadowDialog.getLatestDialog());
	}
}
