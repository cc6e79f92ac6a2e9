/*
 * Checks the two local caches after a real sign-in. CacheFile.getFileSoft fetches an object from
 * the signed-in bucket into a local file and hands back that same file on a second call.
 * CacheImage.getIntent wraps the download in a view intent whose MIME type follows the type
 * number, and a fresh instance reuses the copy already on disk. Names with a parent-directory step
 * or absent from the bucket give null.
 */
package com.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.norrirel.LoginTest;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** CacheFile and CacheImage against Ann's bucket in S3Proxy. */
@RunWith(RobolectricTestRunner.class)
public class CacheTest {

	static final String NOTES = "a1f1-notes.txt";

	/**
	 * Each test signs in first, filling the bucket name and keys that sign-in stores.
	 */
	@Before
	public void signIn() throws Exception {
		LoginTest.signIn("ann@example.com", "annpass", "1234");
	}

	/**
	 * Expected bytes come straight from the bucket's seed directory, not through the app.
	 */
	static byte[] seed(String name) throws Exception {
		return Files.readAllBytes(Paths.get("stubs/s3/ann-locker", name));
	}

	@Test
	public void getFileSoftDownloadsOnce() throws Exception {
		CacheFile cache = new CacheFile(RuntimeEnvironment.getApplication());
		File notes = cache.getFileSoft(NOTES);
		assertArrayEquals(seed(NOTES), Files.readAllBytes(notes.toPath()));
		assertEquals(notes, cache.getFileSoft(NOTES));
		assertNull(cache.getFileSoft("../x"));
		assertNull(cache.getFileSoft("missing.txt"));
	}

	@Test
	public void getIntentViewsTheDownloadThenTheCopyOnDisk() throws Exception {
		CacheImage cache = new CacheImage(RuntimeEnvironment.getApplication());
		Intent image = cache.getIntent("a1f4-sunset.png", 1);
		assertEquals(Intent.ACTION_VIEW, image.getAction());
		assertEquals("image/*", image.getType());
		assertArrayEquals(seed("a1f4-sunset.png"), Files.readAllBytes(Paths.get(image.getData().getPath())));
		Intent again = new CacheImage(RuntimeEnvironment.getApplication()).getIntent("a1f4-sunset.png", 4);
		assertEquals("text/*", again.getType());
		assertEquals(image.getData(), again.getData());
		assertNull(cache.getIntent("../x", 1));
		assertNull(cache.getIntent("missing.png", 1));
	}
}
