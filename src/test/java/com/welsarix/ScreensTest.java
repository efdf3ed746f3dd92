/*
 * Covers the smaller screens under Robolectric: DownloadActivity's hand-off to DownloadManager,
 * DownloadList's rows, FileListActivity's listing and playback, and SettingActivity's check box.
 * Request counts and statuses come from Robolectric's ShadowDownloadManager. The file list comes
 * from a file created in the app's external downloads folder.
 */
package com.welsarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.welsarix.providers.downloads.ui.DownloadActivity;
import com.welsarix.providers.downloads.ui.DownloadList;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Tests read its shadow's request count and enqueue into it directly.
	 */
	private final DownloadManager downloads = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

	private static Activity startDownload(String url, String title) {
		Intent intent = new Intent().putExtra("url", url).putExtra("title", title);
		// setup runs onCreate, which enqueues or toasts, then finishes.
		return Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
	}

	/** The list's rows, after checking that the empty text shows exactly when there are none. */
	private static String rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// The empty text must be visible exactly when the adapter is empty, so "" also means the
		// empty text shows.
		assertEquals(adapter.isEmpty(), list.getEmptyView().getVisibility() == View.VISIBLE);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row ends in a newline, so two rows read "a\nb\n".
			rows.append(adapter.getItem(i)).append('\n');
		}
		return rows.toString();
	}

	@Test
	public void downloadActivityEnqueuesHttpUrlAndOpensList() {
		ShadowDownloadManager shadow = shadowOf(downloads);
		Activity activity = startDownload("http://example.com/clip.mp4", "clip.mp4");
		assertEquals(1, shadow.getRequestCount());
		assertEquals(DownloadList.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());

		// The ftp scheme makes the Request constructor throw, so the catch toasts and no activity
		// starts.
		activity = startDownload("ftp://example.com/clip.mp4", "clip.mp4");
		assertEquals("Cannot download ftp://example.com/clip.mp4", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		startDownload(null, "clip.mp4");
		// A null url throws as well, so the count stays at the one http request.
		assertEquals(1, shadow.getRequestCount());
	}

	@Test
	public void downloadListShowsEachDownloadAndItsStatusOnResume() {
		ActivityController<DownloadList> controller = Robolectric.buildActivity(DownloadList.class).setup();
		assertEquals("", rows(controller.get().getListView()));

		downloads.enqueue(new DownloadManager.Request(Uri.parse("http://example.com/a.mp4")).setTitle("a.mp4"));
		DownloadManager.Request done = new DownloadManager.Request(Uri.parse("http://example.com/b.mp4")).setTitle("b.mp4");
		// The status set on the request's shadow is what the query reports; a.mp4, with none set,
		// reads as pending.
		shadowOf(done).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		downloads.enqueue(done);
		// Pausing then resuming reruns onResume, the only place the rows are rebuilt.
		controller.pause().resume();
		assertEquals("a.mp4: pending\nb.mp4: done\n", rows(controller.get().getListView()));
	}

	@Test
	public void fileListShowsDownloadedFilesAndPlaysOne() throws Exception {
		FileListActivity activity = Robolectric.buildActivity(FileListActivity.class).setup().get();
		assertEquals("", rows(activity.getListView()));

		File clip = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "clip.mp4");
		assertTrue(clip.createNewFile());
		// Built again because the folder is listed only in onCreate.
		activity = Robolectric.buildActivity(FileListActivity.class).setup().get();
		assertEquals("clip.mp4\n", rows(activity.getListView()));
		activity.getListView().performItemClick(null, 0, 0);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent play = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(Uri.fromFile(clip), play.getData());
		assertEquals("video/*", play.getType());
	}

	@Test
	public void settingBoxShowsAndStoresForceMobile() {
		CheckBox box = settingBox();
		assertFalse(box.isChecked());
		box.performClick();
		assertTrue(DataMgr.isForcemobile(context));
		// A new SettingActivity reads the stored flag, so the box comes up checked.
		assertTrue(settingBox().isChecked());
	}

	private static CheckBox settingBox() {
		Activity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// setContentView placed the box directly, so it is the content view's only child.
		return (CheckBox) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}
}
