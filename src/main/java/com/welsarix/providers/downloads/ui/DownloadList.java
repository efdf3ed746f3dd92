/*
 * Shows one row per DownloadManager entry, its title then a status word. onCreate only sets the
 * layout and the empty text, while onResume queries and rebuilds the adapter each time the screen
 * returns, so new or changed downloads appear.
 */
package com.welsarix.providers.downloads.ui;

import android.app.DownloadManager;
import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welsarix.R;

import java.util.ArrayList;

/**
 * Lists every download that DownloadManager holds, with its status, read afresh on each resume.
 */
public class DownloadList extends ListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		((TextView) findViewById(android.R.id.empty)).setText("No downloads");
	}

	@Override
	protected void onResume() {
		super.onResume();
		ArrayList<String> rows = new ArrayList<String>();
		// A Query with no ids or status filter returns every download it can see.
		Cursor cursor = ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
		while (cursor.moveToNext()) {
			rows.add(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE)) + ": "
					+ statusWord(cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))));
		}
		// rows holds copied strings, so the cursor can be closed before the adapter is built.
		cursor.close();
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	/**
	 * Maps a status code to a word; any code not listed, such as STATUS_PENDING, falls to
	 * "pending".
	 */
	private static String statusWord(int status) {
		switch (status) {
		case DownloadManager.STATUS_RUNNING:
			return "running";
		case DownloadManager.STATUS_PAUSED:
			return "paused";
		case DownloadManager.STATUS_SUCCESSFUL:
			return "done";
		case DownloadManager.STATUS_FAILED:
			return "failed";
		default:
			return "pending";
		}
	}
}
