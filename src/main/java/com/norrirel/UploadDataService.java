/*
 * Uploads files to S3 from a started Service, one job at a time on a background HandlerThread.
 * onStart packs each start's extras and startId into a message. ServiceHandler copies the extras
 * into fields and shows a progress notification. It then uploads the file through TransferManager
 * with AES-256 server-side encryption and waits until the upload is done. On success it reports
 * the file to the server via RestClient. It then swaps the progress notification for a result one
 * and stops with that startId. The static helpers build a fresh S3 client from the static
 * s3key/s3value, so they use whichever credentials the last handled job set.
 */
package com.norrirel;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.transfer.TransferManager;
import com.amazonaws.services.s3.transfer.Upload;
import com.http.LoginArray;
import com.http.RestClient;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class UploadDataService extends Service {

	private NotificationManager mNM;
	/**
	 * Id of the progress notification; the result notification uses this plus one.
	 */
	private int NOTIFICATION = 1;
	static String URL1 = "https://files.example/secure/iphone/index.php";
	long filelen = 0;
	String pathToOurFile = "";
	/**
	 * Set by handleMessage from the upload state and cleared by a failed notifyPhp;
	 * shownotification1 reads it to pick the ticker text.
	 */
	Boolean complete_upload = true;
	/**
	 * Static, so getInstance sees them; each job overwrites them from its extras before building a
	 * client.
	 */
	static String s3key, s3value;
	private Looper mServiceLooper;
	private ServiceHandler mServiceHandler;
	String TAG = this.getClass().getName();
	String fileName;
	String bucketName;
	String type, userId;

	@Override
	public void onCreate() {
		mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// A single background-priority thread: uploads stay off the main thread and jobs run
		// strictly in arrival order.
		HandlerThread thread = new HandlerThread(
				"ServiceStartArguments",
				Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();

		// Get the HandlerThread's Looper and use it for our Handler
		mServiceLooper = thread.getLooper();
		mServiceHandler = new ServiceHandler(mServiceLooper);
	}

	@Override
	public void onDestroy() {
		mNM.cancel(NOTIFICATION);
		// Ends the handler thread's loop, so jobs still queued are not run.
		mServiceLooper.quit();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		Message msg = mServiceHandler.obtainMessage();
		msg.arg1 = startId;
		// Each start intent must carry the extras that handleMessage reads by name.
		msg.obj = intent.getExtras();
		mServiceHandler.sendMessage(msg);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Sends a GET with the file name and user id. It runs after complete_upload is set true, so a
	 * failure here still turns the result notification to failure.
	 */
	public void notifyPhp() {
		Log.d("In notify", "start");
		RestClient client = new RestClient(
				getString(R.string.URL));
		client.AddParam("apikey", "YOUR_API_KEY");
		client.AddParam("fcd", fileName);
		client.AddParam("fid", "notifyupload");
		client.AddParam("uid", userId);
		try {
			client.Execute2(RestClient.RequestMethod.GET);
		} catch (Exception e) {
			e.printStackTrace();
			complete_upload = false;
		}
	}

	/**
	 * Skips to offset, then fills a byteCount buffer with a single read; bytes that read does not
	 * reach stay zero. Returns null if opening the file fails, and the partly filled buffer if a
	 * later step throws.
	 */
	private byte[] StreamFile(String filename, int offset, int byteCount) {
		byte[] data = null;
		try {
			File f = new File(filename);
			FileInputStream fs = new FileInputStream(f);
			data = new byte[byteCount];
			if (offset != 0)
				fs.skip(offset);
			fs.read(data, 0, byteCount);
			fs.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * Wraps data in a stream and puts it with AES-256 server-side encryption; any exception is
	 * logged and turned into false.
	 */
	public static boolean createObjectForBucket(String bucketName, String objectName,
			byte[] data) {
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			ObjectMetadata objectMetadata = new ObjectMetadata();
			objectMetadata.setServerSideEncryption(ObjectMetadata.AES_256_SERVER_SIDE_ENCRYPTION);

			PutObjectRequest  putRequest = new PutObjectRequest(bucketName, objectName,
					bais, objectMetadata);
			putRequest.setMetadata(objectMetadata);

			getInstance().putObject(putRequest);
			return true;
		} catch (Exception ex) {
			// Put excetpion handler here
			Log.e("TODO","createObjectForBucket");
			return false;
		}
	}

	public static InputStream getDataForObject(String bucketName, String objectName) {
		return getInstance().getObject(bucketName, objectName)
				.getObjectContent();
	}

	/**
	 * A new client on each call, from whatever s3key and s3value hold at that moment.
	 */
	public static AmazonS3 getInstance() {
		BasicAWSCredentials credentials = new BasicAWSCredentials(s3key, s3value);

		return new AmazonS3Client(credentials);
	}

	/**
	 * Shows the progress notification, then stores the bytes under LoginArray's bucket and return
	 * file name.
	 */
	public boolean Upload(byte[] _DATA, int offsetval) {
		shownotification();
		return createObjectForBucket(LoginArray.getBucketName(),LoginArray.getReturnFileName(),_DATA);
	}

	private void shownotification1() {
		CharSequence tickerText = "Uploading Done";
		if (!complete_upload)
			tickerText = "Uploading failed";

		CharSequence contentTitle = "Locker";
		CharSequence contentText = "File Uploaded to Locker";

		long when = System.currentTimeMillis();
		Notification notification = new Notification(R.drawable.uploadicon,
				tickerText, when);
		Context context = getApplicationContext();
		Intent notificationIntent = new Intent(this, Login.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);
		notification.setLatestEventInfo(context, contentTitle, contentText,
				contentIntent);
		// Its own id: onDestroy cancels only the progress notification.
		mNM.notify(NOTIFICATION + 1, notification);
	}

	/**
	 * Reusing NOTIFICATION replaces any earlier progress notification instead of stacking a new
	 * one.
	 */
	private void shownotification() {
		CharSequence tickerText = "Uploading File ...";
		CharSequence contentTitle = "Locker";
		CharSequence contentText = "Uploading File ...";

		long when = System.currentTimeMillis();
		Notification notification = new Notification(R.drawable.uploadicon,
				tickerText, when);
		Context context = getApplicationContext();
		Intent notificationIntent = new Intent(this, Login.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);
		notification.setLatestEventInfo(context, contentTitle, contentText,
				contentIntent);
		mNM.notify(NOTIFICATION, notification);
	}

	private final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Each job reads its own extras here, so a later start can't change a waiting job's.
			Bundle bundle = (Bundle) msg.obj;
			pathToOurFile = bundle.getString("pathToOurFile");
			fileName = bundle.getString("fileName");
			bucketName = bundle.getString("bucketName");
			type = bundle.getString("type");
			userId = bundle.getString("userId");
			// Must be set before getInstance below, which builds the client from these static
			// fields.
			s3key = bundle.getString("S3key");
			s3value = bundle.getString("S3value");
			shownotification();
			File f = new File(pathToOurFile);
			
	        TransferManager tx =  new TransferManager(getInstance());

	        ObjectMetadata  objectMetadata = new ObjectMetadata();
			objectMetadata.setServerSideEncryption(ObjectMetadata.AES_256_SERVER_SIDE_ENCRYPTION);

			// The bucket comes from the extras, not from LoginArray, and the object key is the
			// file name.
			PutObjectRequest  putRequest = new PutObjectRequest(bucketName, fileName,
					f);
			putRequest.setMetadata(objectMetadata);
	        Upload myUpload = tx.upload(putRequest);

	        // Blocks this dedicated thread until the transfer ends; later jobs wait in the queue
	        // meanwhile.
	        while (myUpload.isDone() == false) {
	           
	        }
	        tx.shutdownNow();
	        // Compared by state name: any final state other than Failed takes the success path and
	        // notifies the server.
	        if(myUpload.getState().toString().equalsIgnoreCase("Failed"))
	        	complete_upload = false;
	        else
	        {
	        	complete_upload=true;
	        	notifyPhp();
	        }
	       
	        // Progress is cleared first, so only the result notification stays.
	        mNM.cancel(NOTIFICATION);
			shownotification1();

			// Stop the service using the startId, so that we don't stop
			// the service in the middle of handling another job
			stopSelf(msg.arg1);
		}
	}

}
