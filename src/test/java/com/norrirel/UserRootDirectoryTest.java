/*
 * Checks the folder screen against the signed-in account's listings: titles and counts, row text,
 * sizes and icons, an empty folder, opening a subfolder, refresh and back. Each test signs in
 * first. The open helper builds the screen from an intent carrying Title and pid and waits for its
 * listing thread before the views are read.
 */
package com.norrirel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Browsing the locker, against the API stand-in as Ann. */
@RunWith(RobolectricTestRunner.class)
public class UserRootDirectoryTest {

	@Before
	public void signIn() throws Exception {
		LoginTest.signIn("ann@example.com", "annpass", "1234");
	}

	/** Opens the folder screen as the app does and waits for its listing. */
	static UserRootDirectory open(Intent intent) throws Exception {
		// setup runs the lifecycle through resume, which starts the listing thread that is joined
		// next.
		UserRootDirectory screen = Robolectric.buildActivity(UserRootDirectory.class, intent).setup().get();
		// Joining the screen's thread waits for the listing request; idling the main looper then
		// applies the rows that thread posted.
		screen.thread.join();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	/**
	 * Title and pid are the extras that sign-in passes, with pid "0" for the root.
	 */
	static Intent folder(String title, String pid) {
		return new Intent().putExtra("Title", title).putExtra("pid", pid);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void rootListsItsItems() throws Exception {
		UserRootDirectory root = open(folder("Ann's Locker", "0"));
		// The header shows the title in lower case.
		assertEquals("ann's locker", text(root.getWindow().getDecorView(), R.id.txtScreenTitle));
		// The labels read "Folder  (n)" and "Files  (n)", with two spaces before the count.
		assertEquals("Folder  (3)", text(root.getWindow().getDecorView(), R.id.txtFoldersLable));
		assertEquals("Files  (3)", text(root.getWindow().getDecorView(), R.id.txtFielsLable));
		TableLayout files = (TableLayout) root.findViewById(R.id.tbFile);
		View beach = files.getChildAt(0);
		assertEquals("beach.jpg", text(beach, R.id.txtMain));
		// The last-modified time is shown to the minute.
		assertEquals("2026-07-04 08:15", text(beach, R.id.txtSecond));
		assertEquals("2 KB", text(beach, R.id.txtSize));
		assertEquals(R.drawable.jpg, shadowOf(beach.findViewById(R.id.icon).getBackground()).getCreatedFromResId());
		// A small file stays in bytes.
		assertEquals("44 B", text(files.getChildAt(1), R.id.txtSize));
		View photos = ((TableLayout) root.findViewById(R.id.tbFolder)).getChildAt(0);
		assertEquals("Photos", text(photos, R.id.txtMain));
		assertEquals(R.drawable.folder, shadowOf(photos.findViewById(R.id.icon).getBackground()).getCreatedFromResId());
	}

	@Test
	public void emptyFolderAddsNoRow() throws Exception {
		UserRootDirectory empty = open(folder("Empty", "13"));
		assertEquals(0, ((TableLayout) empty.findViewById(R.id.tbFolder)).getChildCount());
		assertEquals(0, ((TableLayout) empty.findViewById(R.id.tbFile)).getChildCount());
	}

	@Test
	public void tappingAFolderOpensIt() throws Exception {
		UserRootDirectory root = open(folder("Ann's Locker", "0"));
		((TableLayout) root.findViewById(R.id.tbFolder)).getChildAt(0).performClick();
		Intent next = shadowOf(root).getNextStartedActivity();
		assertEquals(UserRootDirectory.class.getName(), next.getComponent().getClassName());
		// A folder row passes its own ID as the next pid and its name as Title.
		assertEquals("11", next.getStringExtra("pid"));
		assertEquals("Photos", next.getStringExtra("Title"));
		UserRootDirectory photos = open(next);
		assertEquals("Folder  (1)", text(photos.getWindow().getDecorView(), R.id.txtFoldersLable));
		assertEquals("Summer", text(((TableLayout) photos.findViewById(R.id.tbFolder)).getChildAt(0), R.id.txtMain));
	}

	@Test
	public void refreshStartsTheSameFolderAgain() throws Exception {
		UserRootDirectory music = open(folder("Music", "12"));
		music.findViewById(R.id.imgBtnRefresh).performClick();
		// Refresh restarts the screen with the same extras and finishes this one, rather than
		// reloading in place.
		Intent next = shadowOf(music).getNextStartedActivity();
		assertEquals("Music", next.getStringExtra("Title"));
		assertEquals("12", next.getStringExtra("pid"));
		assertTrue(music.isFinishing());
	}

	@Test
	public void backFinishes() throws Exception {
		UserRootDirectory music = open(folder("Music", "12"));
		// Back is sent straight to onKeyDown, and finishing is the only effect checked.
		music.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(music.isFinishing());
	}
}
