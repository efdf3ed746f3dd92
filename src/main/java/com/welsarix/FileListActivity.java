/*
 * Lists the file names in the app's external downloads folder and, on a tap, opens a chooser of
 * apps to view that file as video. onCreate fills names, and onListItemClick looks a file up in it
 * by list position.
 */
package com.welsarix;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

/**
 * Lists the files in the downloads folder that DownloadActivity saves to; a tap plays one.
 */
public class FileListActivity extends ListActivity {
	private File folder;
	private String[] names;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		((TextView) findViewById(android.R.id.empty)).setText("No downloaded files");
		folder = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		// Read once, so files that arrive later show only when the activity is created again.
		names = folder.list();
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(folder, names[position])), "video/*");
		startActivity(Intent.createChooser(intent, "Complete action using"));
	}
}
