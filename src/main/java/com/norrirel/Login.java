/*
 * Runs the sign-in screen. It checks that the email, password and PIN fields are filled and that a
 * network is up, then posts them through RestClient on a worker thread while a progress dialog
 * shows. Back on the UI thread, LoginCheck reads the response: a map with several keys counts as
 * success, so its values go into LoginArray's static setters and the user folder screen opens; a
 * map with one key holds a result code that picks an error alert. The other two buttons open web
 * pages in a browser.
 */
package com.norrirel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.http.LoginArray;
import com.http.RestClient;

import java.util.ArrayList;
import java.util.HashMap;

public class Login extends Activity implements View.OnClickListener {

	EditText _txtLogin, _txtPassword, _txtCodeId;
	Button _btnLogin, _btnCreate, _btnForgat;

	/**
	 * Reset to true on each login click; any empty field sets it false.
	 */
	boolean valid = true;

	/**
	 * Static and set in onCreate, so every instance logs under the same simple class name.
	 */
	public static String TAG;
	/**
	 * Assigned only when a login request starts; the handler dismisses it, so nothing may message
	 * the handler before this is shown.
	 */
	ProgressDialog dialog;

	/**
	 * Built on the thread that creates the activity, so its messages run on the UI thread; any
	 * message dismisses the dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();

		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		TAG = this.getClass().getSimpleName();

		_txtLogin = (EditText) findViewById(R.id.txtUserName);
		_txtPassword = (EditText) findViewById(R.id.txtPassword);
		_txtCodeId = (EditText) findViewById(R.id.txtCodeId);
		_btnLogin = (Button) findViewById(R.id.btnLogin);
		_btnLogin.setOnClickListener(this);
		_btnCreate = (Button) findViewById(R.id.btnCreate);
		_btnForgat = (Button) findViewById(R.id.btnForget);
		_btnCreate.setOnClickListener(this);
		_btnForgat.setOnClickListener(this);

	}

	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btnLogin:
			valid = true;
			// All three fields are checked without stopping at the first, so each empty one shows
			// its own error at once.
			if (_txtLogin.getText().length() == 0) {
				_txtLogin.setError("Error! empty field.");
				valid = false;
			}
			if (_txtPassword.getText().length() == 0) {
				_txtPassword.setError("Error! empty field");
				valid = false;
			}
			if (_txtCodeId.getText().length() == 0) {
				_txtCodeId.setError("Error! empty field");
				valid = false;
			}
			if (valid) {
				final AlertDialog al;
				if (isOnline()) {
					// Indeterminate spinner, dismissed through the handler once LoginCheck
					// finishes or throws.
					dialog = ProgressDialog.show(this, "",
							"Authenticating, Please wait...", true);
					final RestClient client = new RestClient(
							getString(R.string.URL));
					client.AddParam("apikey", "YOUR_API_KEY");
					Log.d("xxx", _txtLogin.getText().toString());
					client.AddParam("ema", _txtLogin.getText().toString());
					client.AddParam("fid", "login");
					client.AddParam("pin", _txtCodeId.getText().toString());
					client.AddParam("pwd", _txtPassword.getText().toString());
					client.AddParam("uid", "0");
					// The request runs off the UI thread; an exception from Execute is only
					// printed, and the response is still read and passed on.
					new Thread(new Runnable() {
						public void run() {
							try {
								client.Execute(RestClient.RequestMethod.POST, 0);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// LoginCheck starts activities and shows dialogs, so it is posted back
							// to the UI thread.
							runOnUiThread(new Runnable() {
								public void run() {
									try {
										LoginCheck(client.getResponse());
									} catch (Exception e) {
										e.printStackTrace();
										// If LoginCheck throws, for example on a missing key or a
										// non-numeric result, this still dismisses the spinner.
										handler.sendEmptyMessage(0);
									}
								}
							});
						}
					}).start();
				} else {
					// Offline case: an alert with only a title, closed by its Ok button; no
					// request is made.
					al = new AlertDialog.Builder(
							Login.this)
							.setTitle(
									"Network Unavailable !Please check your internet connection and try again.")
							.create();
					al.setButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							al.dismiss();
						}
					});

					al.show();
				}
			}
			break;
		case R.id.btnCreate:
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://files.example/secure/user/register "));
            startActivity(intent);
			break;
		case R.id.btnForget:
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://files.example/secure/user/forgotPassword  "));
            startActivity(intent);
			break;
		}
	}

	/**
	 * Expects a HashMap at index 0. Example: a map holding only "result" = "2" has size 1, takes
	 * the else branch and shows the wrong-credentials message.
	 */
	public void LoginCheck(ArrayList<Object> obj) {

		
		HashMap<String, Object> dict = (HashMap<String, Object>) obj.get(0);
		Log.d(TAG, "Size" + dict.size());
		if (dict.size() > 1) {
			
			// Each key must be present; a missing one makes toString throw, and onClick's catch
			// then dismisses the dialog.
			LoginArray.setBucketName(dict.get("BucketName").toString());
			LoginArray.setS3key(dict.get("S3Key").toString());
			LoginArray.setS3Value(dict.get("S3Value").toString());
			LoginArray.setUserID(dict.get("userID").toString());
			LoginArray.setUserName(dict.get("UserName").toString());
			LoginArray.setUserEmail(dict.get("UserEmail").toString());
			LoginArray.setS3UsesSLL(dict.get("S3UsesSLL").toString());
			LoginArray.setGroupid(dict.get("groupid").toString());
			
			handler.sendEmptyMessage(0);
			Intent i = new Intent(Login.this, UserRootDirectory.class);			 
			Log.d("user n", ""+LoginArray.getUserName());
			// A user name X gives the title "X's Locker".
			i.putExtra("Title", LoginArray.getUserName()+"'s "+"Locker");
			i.putExtra("pid", "0");
			startActivity(i);
			// Removes the login screen, so Back from the folder screen does not return here.
			finish();
		} else {
			handler.sendEmptyMessage(0);
			final AlertDialog al = new AlertDialog.Builder(Login.this)
					.create();
			al.setButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					al.dismiss();
				}
			});

			// A code outside 2 to 5 matches no case, so no alert appears, though the spinner is
			// already gone.
			switch (Integer.parseInt(dict.get("result").toString())) {

			case 2:
				al.setMessage("Login Failed! Email Address, Password or PIN appears to be incorrect. Please try again.");
				al.show();
				break;
			case 3:
				al.setMessage("User Already exists!");
				al.show();
				break;
			case 4:
				al.setMessage("User Already Activated!");
				al.show();
				break;
			case 5:
				al.setMessage("User Not Activated!");
				al.show();
				break;
			}
		}
	}

	/**
	 * True only when an active network exists and is both available and connected; it is queried
	 * three times.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected();
	}
}
