/*
 * Drives the launcher activity through sign-in and checks the outcomes: empty fields are marked,
 * no network shows an alert, good credentials fill LoginArray and open the root folder screen,
 * refused ones show the server's message, and the two link buttons open web pages. The signIn
 * helper is shared with the other test classes to reach a signed-in state. A process-wide response
 * cache records each requested URL, so tests can count calls and spot any made on the main thread.
 */
package com.norrirel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.http.LoginArray;

import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Sign in (needs the API stand-in of stubs/), and the two web pages. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/** Each API request's URL, as HttpURLConnection asks its cache, marked "main" when the main thread makes it. */
	static final List<String> requests = new Vector<>();

	/** Opens Login through the manifest's launcher, signs in with the given fields and waits for the answer. */
	public static Login signIn(String email, String password, String pin) throws Exception {
		// Cleared on each sign-in, so the list holds only requests made since the latest one.
		requests.clear();
		// HttpURLConnection consults the default ResponseCache before each request; get records
		// the URI and returns null so the request still goes to the network, and put returns null
		// so nothing is stored.
		ResponseCache.setDefault(new ResponseCache() {
			@Override
			public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
				// isCurrentThread on the main looper tells whether the caller is the main thread;
				// the "main " prefix lets a test fail on any request made there.
				requests.add((Looper.getMainLooper().isCurrentThread() ? "main " : "") + uri);
				return null;
			}

			@Override
			public CacheRequest put(URI uri, URLConnection connection) {
				return null;
			}
		});
		// Starts whatever the manifest declares as launcher and casts it to Login, so a launcher
		// that is not Login makes every test fail here.
		Intent start = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.norrirel");
		Login login = (Login) Robolectric.buildActivity(
				Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class), start)
				.setup().get();
		((EditText) login.findViewById(R.id.txtUserName)).setText(email);
		((EditText) login.findViewById(R.id.txtPassword)).setText(password);
		((EditText) login.findViewById(R.id.txtCodeId)).setText(pin);
		login.findViewById(R.id.btnLogin).performClick();
		// Waits up to 300 rounds of 20 ms, about 6 seconds, while Login's dialog is showing,
		// running queued main-thread work each round so the background answer can land; a null or
		// hidden dialog ends the wait at once.
		for (int i = 0; i < 300 && login.dialog != null && login.dialog.isShowing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return login;
	}

	/**
	 * Message text of the most recently created alert, as Robolectric records it.
	 */
	static String alertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void emptyFieldsAreMarked() throws Exception {
		Login login = signIn("", "", "");
		assertEquals("Error! empty field.", ((EditText) login.findViewById(R.id.txtUserName)).getError().toString());
		assertEquals("Error! empty field", ((EditText) login.findViewById(R.id.txtPassword)).getError().toString());
		assertEquals("Error! empty field", ((EditText) login.findViewById(R.id.txtCodeId)).getError().toString());
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void offlineShowsNetworkUnavailable() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		signIn("ann@example.com", "annpass", "1234");
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()
				.startsWith("Network Unavailable"));
	}

	@Test
	public void signInOpensTheLocker() throws Exception {
		Login login = signIn("ann@example.com", "annpass", "1234");
		assertEquals("ann-locker", LoginArray.getBucketName());
		assertEquals("AKIAANNLOCKER", LoginArray.getS3key());
		assertEquals("annS3secret", LoginArray.getS3Value());
		assertEquals("1", LoginArray.getUserID());
		assertEquals("3", LoginArray.getGroupid());
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(UserRootDirectory.class.getName(), next.getComponent().getClassName());
		assertEquals("Ann's Locker", next.getStringExtra("Title"));
		assertEquals("0", next.getStringExtra("pid"));
		assertTrue(login.isFinishing());
		// Exactly one request was made, to the configured login URL, and none from the main
		// thread.
		assertEquals("[" + login.getString(R.string.URL) + "]", requests.toString());
	}

	@Test
	public void refusalsShowTheirMessage() throws Exception {
		Login login = signIn("ann@example.com", "annpass", "9999");
		assertTrue(alertMessage().startsWith("Login Failed! "));
		assertEquals(null, shadowOf(login).getNextStartedActivity());
		// The second account is refused as not activated, a different message from the wrong-PIN
		// case.
		signIn("bob@example.com", "bobpass", "5678");
		assertEquals("User Not Activated!", alertMessage());
	}

	@Test
	public void createAndForgotOpenTheirPages() {
		// Built directly rather than through signIn, since neither fields nor a request are
		// needed.
		Activity login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.btnCreate).performClick();
		Intent create = shadowOf(login).getNextStartedActivity();
		login.findViewById(R.id.btnForget).performClick();
		Intent forgot = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, create.getAction());
		assertTrue(create.getDataString().contains("/secure/user/register"));
		assertEquals(Intent.ACTION_VIEW, forgot.getAction());
		assertTrue(forgot.getDataString().contains("/secure/user/forgotPassword"));
	}
}
