/*
 * Checks that tapping a file row downloads the object from the signed-in bucket into the app's
 * external files directory and starts one view intent for it, with the MIME type chosen by file
 * kind. It also checks that a row whose object is missing still dismisses the waiting dialog. The
 * tap helper clicks a row of the file table and polls for the started activity.
 */
package com.norrirel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TableLayout;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Opening a stored file from a listing: downloaded from the bucket (S3Proxy) and viewed. */
@RunWith(RobolectricTestRunner.class)
public class OpenFileTest {

	/**
	 * First drains any intents already started, so the one returned belongs to this tap; then
	 * polls up to 200 times, 100 ms apart, running main-thread work between checks, and returns
	 * null after about 20 seconds.
	 */
	static Intent tap(UserRootDirectory screen, int row) throws Exception {
		while (shadowOf(screen).getNextStartedActivity() != null);
		((TableLayout) screen.findViewById(R.id.tbFile)).getChildAt(row).performClick();
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null)
				return next;
			Thread.sleep(100);
		}
		return null;
	}

	@Test
	public void tappingAFileDownloadsAndViewsIt() throws Exception {
		LoginTest.signIn("ann@example.com", "annpass", "1234");
		UserRootDirectory root = UserRootDirectoryTest.open(UserRootDirectoryTest.folder("Ann's Locker", "0"));
		Intent view = tap(root, 0);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/*", view.getType());
		File beach = new File(root.getExternalFilesDir(null), "a1f0-beach.jpg");
		assertEquals(beach.getPath(), view.getData().getPath());
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/s3/ann-locker/a1f0-beach.jpg")), Files.readAllBytes(beach.toPath()));
		assertEquals("text/*", tap(root, 1).getType());
	}

	@Test
	public void aTapStartsOneViewerAndAMissingObjectClosesTheWait() throws Exception {
		LoginTest.signIn("ann@example.com", "annpass", "1234");
		UserRootDirectory music = UserRootDirectoryTest.open(UserRootDirectoryTest.folder("Music", "12"));
		assertEquals("audio/*", tap(music, 1).getType());
		// The pause leaves time for a duplicate viewer to start if one tap launched two.
		Thread.sleep(1000);
		assertNull("take.flac: a second viewer", shadowOf(music).getNextStartedActivity());
		tap(music, 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse("lost.wav: still loading", music.dialog.isShowing());
	}
}
