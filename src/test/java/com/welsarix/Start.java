package com.welsarix;

import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts MainActivity under Robolectric as the launcher would: mvn test -Dtest=Start [-Durl=ADDRESS].
 * With an address, types it into the url bar, presses Enter and plays the browser engine's part.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		EditText urlBar = (EditText) activity.findViewById(R.id.urlbar);
		WebView webview = (WebView) activity.findViewById(R.id.webview);
		String address = System.getProperty("url");
		if (address != null) {
			urlBar.setText(address);
			urlBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
			WebViewClient client = shadowOf(webview).getWebViewClient();
			client.onPageStarted(webview, webview.getUrl(), null);
			client.onLoadResource(webview, webview.getUrl());
			client.onPageFinished(webview, webview.getUrl());
		}
		System.out.println("url bar: " + urlBar.getText());
		System.out.println("page: " + webview.getUrl());
		System.out.println("download button clickable: " + activity.findViewById(R.id.btn_download_file).isClickable());
	}
}
