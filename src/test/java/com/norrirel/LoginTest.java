package com.norrirel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void emptyFieldsAreMarked() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals("Error! empty field.", ((EditText) login.findViewById(R.id.txtUserName)).getError().toString());
		assertEquals("Error! empty field", ((EditText) login.findViewById(R.id.txtPassword)).getError().toString());
		assertEquals("Error! empty field", ((EditText) login.findViewById(R.id.txtCodeId)).getError().toString());
	}
}
