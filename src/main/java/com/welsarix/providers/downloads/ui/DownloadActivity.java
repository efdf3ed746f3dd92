package com.welsarix.providers.downloads.ui;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

/**
 * Hands the "url" extra to Android's DownloadManager, saved under the "title" extra in the app's
 * downloads folder, then shows the download list.
 */
public class DownloadActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = getIntent().getStringExtra("url");
		String title = getIntent().getStringExtra("title");
		try {
			// Throws for a missing url, or one that is not http or https.
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
			request.setTitle(title);
			request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, title);
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
			startActivity(new Intent(this, DownloadList.class));
		} catch (RuntimeException e) {
			Toast.makeText(this, "Cannot download " + url, Toast.LENGTH_SHORT).show();
		}
		finish();
	}
}
