/*
 * A console runner rather than an assertion test: it signs in with the email, password and pin
 * system properties, each defaulting to empty, and prints the outcome. With no next screen it
 * prints either each field's error or the latest alert's message, falling back to its title. After
 * a successful sign-in it opens the root folder and prints the title, each table's label and one
 * line per row with its name, second line and size.
 */
package com.norrirel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as Android does (the manifest's launcher activity), signs in with -Demail,
 * -Dpassword and -Dpin, and prints what the screens show. Run by the README's start command only.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		Login login = LoginTest.signIn(System.getProperty("email", ""), System.getProperty("password", ""),
				System.getProperty("pin", ""));
		Intent next = shadowOf(login).getNextStartedActivity();
		if (next == null) {
			// With no alert shown, only field errors are left to report.
			if (ShadowAlertDialog.getLatestAlertDialog() == null) {
				for (EditText field : new EditText[] { login._txtLogin, login._txtPassword, login._txtCodeId })
					if (field.getError() != null)
						System.out.println("Login: " + field.getHint() + ": " + field.getError());
				return;
			}
			ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
			// Some alerts carry only a title, so the title is printed when the message is null.
			System.out.println("Login: " + (alert.getMessage() != null ? alert.getMessage() : alert.getTitle()));
			return;
		}
		System.out.println("Login: signed in, opening " + next.getStringExtra("Title"));
		UserRootDirectory root = UserRootDirectoryTest.open(next);
		View screen = root.getWindow().getDecorView();
		System.out.println(UserRootDirectoryTest.text(screen, R.id.txtScreenTitle));
		// Folders come first, then files, each table with its own label view.
		for (int table : new int[] { R.id.tbFolder, R.id.tbFile }) {
			System.out.println(UserRootDirectoryTest.text(screen,
					table == R.id.tbFolder ? R.id.txtFoldersLable : R.id.txtFielsLable));
			TableLayout rows = (TableLayout) screen.findViewById(table);
			for (int i = 0; i < rows.getChildCount(); i++) {
				View row = rows.getChildAt(i);
				System.out.println("  " + UserRootDirectoryTest.text(row, R.id.txtMain) + "  "
						+ UserRootDirectoryTest.text(row, R.id.txtSecond) + "  "
						+ UserRootDirectoryTest.text(row, R.id.txtSize));
			}
		}
	}
}
