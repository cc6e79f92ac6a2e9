/*
 * Covers uploads end to end. The header button offers a choice, the chosen picker or camera
 * returns a URI, and the folder screen turns it into a path through the media provider. It then
 * asks the server for a stored name off the main thread and starts UploadDataService with the
 * path, the name, the bucket, the user, the keys and a media type. The service writes the bytes to
 * the bucket and posts a done notification. An account with full storage gets an alert and no
 * service.
 */
package com.norrirel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.widget.TableLayout;

import com.amazonaws.services.s3.model.S3Object;
import com.http.LoginArray;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Uploads into Ann's folder Summer (pid 14): the API stand-in names them, S3Proxy stores them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadTest {

	/** The device's media store, as the pickers and the camera branch use it. */
	public static class MediaStoreStandIn extends ContentProvider {
		/**
		 * The path every query returns, set by upload before each tap; it is null in the camera
		 * cases.
		 */
		static String picked;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Answers any query with one row holding the picked path; MatrixCursor.addRow needs as
			// many values as columns, so a caller must project exactly one column.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { picked });
			return cursor;
		}

		/** The scan that Intent asks for when a file: URI goes to the camera. */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
			return out;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Returns the collection URI with "1" appended, so an insert for the camera's output
			// succeeds without storing anything.
			return Uri.withAppendedPath(uri, "1");
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
			// Every URI opens the same cache file named media.
			return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), "media"),
					ParcelFileDescriptor.parseMode(mode));
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 1;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 1;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public boolean onCreate() {
			return true;
		}
	}

	@Before
	public void setUp() {
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
	}

	/**
	 * Writes a file of the given size whose byte i is i*7 cut to a byte, for example 0, 7, 14, so
	 * stored copies can be compared byte for byte.
	 */
	static File file(String name, int size) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		byte[] data = new byte[size];
		for (int i = 0; i < size; i++)
			data[i] = (byte) (i * 7);
		Files.write(f.toPath(), data);
		return f;
	}

	/** Header upload button, the choice, then the picker's or camera's result; the started service. */
	static Intent upload(UserRootDirectory screen, int choice, String picked) throws Exception {
		// The choice is the dialog item index: 0 image picker, 1 camera, 2 audio and 3 video, as
		// the tests below use them.
		MediaStoreStandIn.picked = picked;
		screen.findViewById(R.id.imgBtnUpload).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
		IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		// Whatever was launched for a result, the reply always carries the same content URI, which
		// the provider maps to the picked path.
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// Joining the screen's worker thread waits for the server call; idling the main looper
		// then runs what that thread posted, such as starting the service.
		screen.thread.join();
		shadowOf(Looper.getMainLooper()).idle();
		// This is null when nothing was started, as in the full-storage and no-photo cases.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
	}

	static UserRootDirectory summer(String email, String password, String pin) throws Exception {
		LoginTest.signIn(email, password, pin);
		return UserRootDirectoryTest.open(UserRootDirectoryTest.folder("Summer", "14"));
	}

	@Test
	public void pickedImageIsNamedByTheServerAndUploaded() throws Exception {
		UserRootDirectory screen = summer("ann@example.com", "annpass", "1234");
		File holiday = file("holiday.jpg", 3000);
		Intent start = upload(screen, 0, holiday.getPath());
		Bundle b = start.getExtras();
		assertEquals(UploadDataService.class.getName(), start.getComponent().getClassName());
		assertEquals(holiday.getPath(), b.getCharSequence("pathToOurFile").toString());
		// Only the extension of the server-given name is checked, since the rest comes from the
		// server.
		assertTrue(b.getString("fileName").endsWith(".jpg"));
		assertEquals("ann-locker", b.getString("bucketName"));
		assertEquals("1", b.getString("userId"));
		assertEquals("AKIAANNLOCKER", b.getString("S3key"));
		assertEquals("annS3secret", b.getString("S3value"));
		assertEquals("image", b.getString("type"));

		ServiceController<UploadDataService> service = Robolectric.buildService(UploadDataService.class, start)
				.create().startCommand(0, 1);
		// Waits up to 300 rounds of 100 ms for the service to stop itself.
		for (int i = 0; i < 300 && !shadowOf(service.get()).isStoppedBySelf(); i++)
			Thread.sleep(100);
		service.destroy();
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("Uploading Done", shadowOf(nm).getAllNotifications().get(0).tickerText);
		// Reads the object back through the folder screen's S3 client, under the name the server
		// gave.
		S3Object stored = UserRootDirectory.getInstance().getObject("ann-locker", b.getString("fileName"));
		assertArrayEquals(Files.readAllBytes(holiday.toPath()), stored.getObjectContent().readAllBytes());

		UserRootDirectory again = UserRootDirectoryTest.open(UserRootDirectoryTest.folder("Summer", "14"));
		TableLayout files = (TableLayout) again.findViewById(R.id.tbFile);
		android.view.View row = files.getChildAt(files.getChildCount() - 1);
		assertEquals("holiday.jpg", UserRootDirectoryTest.text(row, R.id.txtMain));
		// 3000 bytes / 1024 = 2.93, shown as 3 KB.
		assertEquals("3 KB", UserRootDirectoryTest.text(row, R.id.txtSize));
		// The joined request log serves as the failure message; no request may carry the
		// main-thread prefix.
		assertFalse(LoginTest.requests.toString(), LoginTest.requests.toString().contains("main "));
	}

	static Intent job(String name, int size) throws Exception {
		return new Intent().putExtra("pathToOurFile", file(name, size).getPath()).putExtra("fileName", name)
				.putExtra("userId", "1").putExtra("bucketName", "ann-locker").putExtra("S3key", "AKIAANNLOCKER")
				.putExtra("S3value", "annS3secret");
	}

	static byte[] stored(String name) throws Exception {
		return UserRootDirectory.getInstance().getObject("ann-locker", name).getObjectContent().readAllBytes();
	}

	@Test
	public void eachStartUploadsItsOwnFileAndUploadStoresTheBytes() throws Exception {
		LoginTest.signIn("ann@example.com", "annpass", "1234");
		ServiceController<UploadDataService> service = Robolectric.buildService(UploadDataService.class, job("one", 100))
				.create();
		// The service's worker looper is read by reflection and paused, so both starts queue
		// before either runs.
		Looper worker = ReflectionHelpers.getField(service.get(), "mServiceLooper");
		shadowOf(worker).pause();
		// withIntent swaps the intent for the second start, so each start carries a different
		// file.
		service.startCommand(0, 1).withIntent(job("two", 200)).startCommand(0, 2);
		shadowOf(worker).idle();
		assertArrayEquals(Files.readAllBytes(file("one", 100).toPath()), stored("one"));
		assertArrayEquals(Files.readAllBytes(file("two", 200).toPath()), stored("two"));
		// Upload stores under LoginArray's returned name, so setting it chooses the object key.
		LoginArray.setReturnFileName("three");
		// (byte) 200 puts in a byte above 127, which is negative in Java.
		byte[] three = { 1, 2, 3, (byte) 200 };
		assertTrue(service.get().Upload(three, 0));
		assertArrayEquals(three, stored("three"));
	}

	@Test
	public void fullStorageShowsTheLimitAndStartsNothing() throws Exception {
		UserRootDirectory screen = summer("cy@example.com", "cypass", "9012");
		// The third account's storage is full, so no service starts.
		assertNull(upload(screen, 0, file("more.jpg", 10).getPath()));
		assertEquals("Storage Limit Reached!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void cameraAudioAndVideoReachTheService() throws Exception {
		UserRootDirectory screen = summer("ann@example.com", "annpass", "1234");
		Intent audio = upload(screen, 2, file("song.mp3", 100).getPath());
		assertEquals("audio", audio.getStringExtra("type"));
		assertTrue(audio.getStringExtra("fileName").endsWith(".mp3"));
		// While no photo file exists, the camera branch starts nothing.
		assertNull("no photo taken, nothing uploaded", upload(screen, 1, null));
		Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// The JPEG goes where the camera would write it, as tmpPhoto.jpg in the app's external
		// files directory.
		File tmpPhoto = new File(screen.getExternalFilesDir(null), "tmpPhoto.jpg");
		try (FileOutputStream out = new FileOutputStream(tmpPhoto)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Intent camera = upload(screen, 1, null);
		assertEquals(tmpPhoto.getPath(), camera.getExtras().getCharSequence("pathToOurFile").toString());
		assertEquals("image", camera.getStringExtra("type"));
		Intent video = upload(screen, 3, file("clip.mp4", 100).getPath());
		assertEquals("video", video.getStringExtra("type"));
		assertTrue(video.getStringExtra("fileName").endsWith(".mp4"));
	}
}
