/*
 * Shows one server folder's files and subfolders as tappable rows, and lets the user upload a
 * picked or captured image, audio or video into that folder. On creation a worker thread runs
 * run(), which fetches the folder whose id arrives as the "pid" extra. getFolderAndFile splits the
 * reply into _fileList and _folderList, and handler passes control back to the UI thread, where
 * setDataToUi builds the rows. Tapping a folder opens another instance of this screen for it;
 * tapping a file downloads it from S3 into the app's external files dir when it is absent, then
 * starts a viewer. Uploads go from showOption through onActivityResult, which asks the server for
 * a name and then starts UploadDataService, with user, group, bucket, keys and the returned name
 * shared through LoginArray statics.
 */
package com.norrirel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.http.FileAndFolderBean;
import com.http.LoginArray;
import com.http.RestClient;
import com.http.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * Implements Runnable so that the folder listing can be fetched on the thread created in onCreate;
 * run is that thread's body.
 */
public class UserRootDirectory extends Activity implements Runnable {
	
	/**
	 * Request codes for the pickers started in showOption. onActivityResult switches on them, so
	 * each must stay distinct from the others.
	 */
	private static final int SELECT_PICTURE = 1;
	private static final int CAMERA_PICTURE = 2;
	private static final int SELECT_AUDIO=3;
	private static final int SELECT_VIDEO=4;

	/**
	 * Filled by getFolderAndFile on the listing thread and read by setDataToUi on the UI thread;
	 * the handler message orders the two. Entries whose IsFile is true go to _fileList and all
	 * others go to _folderList.
	 */
	ArrayList<FileAndFolderBean> _folderList = new ArrayList<FileAndFolderBean>();
	ArrayList<FileAndFolderBean> _fileList = new ArrayList<FileAndFolderBean>();

	String Title;
	HeaderBar _headerBar;
	ListView _lstFile, _lstFolder;
	TableLayout _tbFile, _tbFolder;
	TextView _txtFileLable, _txtFolderLable;
	public static String TAG;

	String[] _arrFileList = null;
	String[] _arrFolderList = null;
	String _path = "";
	/**
	 * Set to true by run after a parsed, non-empty reply. setDataToUi builds rows only while it is
	 * true and then clears it, so the rows are added once.
	 */
	Boolean check = false;
	/**
	 * Id of the folder shown, read from the "pid" intent extra in run. It is sent with upload-name
	 * requests and carried forward by refresh.
	 */
	String pid;
	Bitmap _bitmapToUpload;
	/**
	 * Local file path of the upload in progress, set in onActivityResult before setUploadImage or
	 * setUploadImage1 opens it.
	 */
	String path;
	/**
	 * Media kind sent to UploadDataService: "image", "audio" or "video".
	 */
	String type;
	TextView title;
	ImageButton _headerUpLoad,_headerRefresh;

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

		// Each branch first calls setUploadImage or setUploadImage1, which asks the server for an
		// upload name. The storage-limit check below reads LoginArray.getReturnFileName(), which
		// that request is expected to fill in, so the two steps must stay in this order.
		// They run on a worker thread, one result at a time, so that the request keeps off the UI
		// thread; when it fails, the name is null and nothing is uploaded.
		thread = new Thread(new Runnable() {
		public void run() {
		synchronized (UserRootDirectory.this) {
		switch (requestCode) {
		case SELECT_PICTURE:
			if (resultCode == RESULT_OK) {
				Uri selectedImage = imageReturnedIntent.getData();

				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				// Reads the file path from the DATA column of the returned content URI. Only the
				// first row is used.
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String filePath = cursor.getString(columnIndex);
				cursor.close();

				// Must be set before setUploadImage, which derives the name, extension and size
				// from this path.
				path = filePath;
				type = "image";
				setUploadImage();
				if (LoginArray.getReturnFileName() == null)
					break;

				// A returned name of "10" is answered with the storage-limit dialog. Any other
				// name becomes the server file name of the upload.
				if (LoginArray.getReturnFileName().equalsIgnoreCase("10")) {
					Utils.showDialog(
							UserRootDirectory.this,
							"You have run out of free space on your Storix account. To upload more files, sign into www.storix.example and free some space by deleting old files or upgrade your account to enjoy more features and storage.",
							"Storage Limit Reached!");

				} else {
					// UploadDataService performs the transfer. Everything it needs travels in the
					// bundle: the local path, the media type, the server-assigned fileName, and
					// the bucket, keys and group from LoginArray.
					Intent myIntent = new Intent(UserRootDirectory.this,
							UploadDataService.class);
					Bundle bundle = new Bundle();
					bundle.putCharSequence("pathToOurFile", path);
					bundle.putString("userId", LoginArray.getUserID());
					bundle.putString("type", type);
					bundle.putString("fileName",
							LoginArray.getReturnFileName());
					bundle.putString("bucketName",
							LoginArray.getBucketName());
					bundle.putString("S3key", LoginArray.getS3key());
					bundle.putString("S3value", LoginArray.getS3Value());
					bundle.putString("groupid", LoginArray.getGroupid());
					myIntent.putExtras(bundle);
					startService(myIntent);

				}
			}

			break;
		// The camera writes into tmpPhoto.jpg in the app's external files dir, the same file named
		// in showOption. If insertImage fails, nothing is uploaded.
		case CAMERA_PICTURE:
			if (resultCode == RESULT_OK) {
				try {
					File f = new File(getExternalFilesDir(null),
							"tmpPhoto.jpg");
					// insertImage also copies the photo into the device media store and returns
					// that copy's URI string. The URI is only logged; the upload reads the temp
					// file itself.
					Uri capturedImage = Uri.parse(MediaStore.Images.Media
							.insertImage(getContentResolver(),
									f.getAbsolutePath(), null, null));
					Log.i("camera", "Selected image: "
							+ capturedImage.toString());
					Log.i("camera", "Selected image path : " + f.getPath());

					path = f.getPath();

				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
				type = "image";
				// setUploadImage1 sends a random UUID as the name, so shots that all land in
				// tmpPhoto.jpg still get distinct names on the server.
				setUploadImage1();
				if (LoginArray.getReturnFileName() == null)
					break;

				if (LoginArray.getReturnFileName().equalsIgnoreCase("10")) {
					Utils.showDialog(
							UserRootDirectory.this,
							"You have run out of free space on your Storix account. To upload more files, sign into www.storix.example and free some space by deleting old files or upgrade your account to enjoy more features and storage.",
							"Storage Limit Reached!");
				} else {

					Intent myIntent = new Intent(UserRootDirectory.this,
							UploadDataService.class);
					Bundle bundle = new Bundle();
					bundle.putCharSequence("pathToOurFile", path);
					bundle.putString("userId", LoginArray.getUserID());
					bundle.putString("type", type);
					bundle.putString("fileName",
							LoginArray.getReturnFileName());
					bundle.putString("bucketName",
							LoginArray.getBucketName());
					bundle.putString("S3key", LoginArray.getS3key());
					bundle.putString("S3value", LoginArray.getS3Value());
					bundle.putString("groupid", LoginArray.getGroupid());
					myIntent.putExtras(bundle);
					startService(myIntent);

				}
			} else {
				// A cancelled or failed capture only logs the result code.
				Log.i("Camera", "Result code was " + resultCode);
			}
			break;
			
		case SELECT_AUDIO:
			if (resultCode == RESULT_OK) {
				// Same flow as SELECT_PICTURE, with type "audio". The Audio option in showOption
				// picks from the audio media store.
				Uri selectedAudio = imageReturnedIntent.getData();

				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				
				Cursor cursor = getContentResolver().query(selectedAudio,
						filePathColumn, null, null, null);
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String filePath = cursor.getString(columnIndex);
				cursor.close();

				path = filePath;
				type = "audio";
				setUploadImage();
				if (LoginArray.getReturnFileName() == null)
					break;
				
				
				if (LoginArray.getReturnFileName().equalsIgnoreCase("10")) {
					Utils.showDialog(
							UserRootDirectory.this,
							"You have run out of free space on your Storix account. To upload more files, sign into www.storix.example and free some space by deleting old files or upgrade your account to enjoy more features and storage.",
							"Storage Limit Reached!");
				} else {
					Intent myIntent = new Intent(UserRootDirectory.this,
							UploadDataService.class);
					Bundle bundle = new Bundle();
					bundle.putCharSequence("pathToOurFile", path);
					bundle.putString("userId", LoginArray.getUserID());
					bundle.putString("type", type);
					bundle.putString("fileName",
							LoginArray.getReturnFileName());
					bundle.putString("bucketName",
							LoginArray.getBucketName());
					bundle.putString("S3key", LoginArray.getS3key());
					bundle.putString("S3value", LoginArray.getS3Value());
					bundle.putString("groupid", LoginArray.getGroupid());
					myIntent.putExtras(bundle);
					startService(myIntent);
				}
			}
			break;
			
		case SELECT_VIDEO:
			if (resultCode == RESULT_OK) {
				// Same flow as SELECT_PICTURE, with type "video".
				Uri selectedVideo = imageReturnedIntent.getData();

				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				Cursor cursor = getContentResolver().query(selectedVideo,
						filePathColumn, null, null, null);
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String filePath = cursor.getString(columnIndex);
				cursor.close();

				path = filePath;
				type = "video";
				setUploadImage();
				if (LoginArray.getReturnFileName() == null)
					break;

				if (LoginArray.getReturnFileName().equalsIgnoreCase("10")) {
					Utils.showDialog(
							UserRootDirectory.this,
							"You have run out of free space on your Storix account. To upload more files, sign into www.storix.example and free some space by deleting old files or upgrade your account to enjoy more features and storage.",
							"Storage Limit Reached!");
				} else {
					Intent myIntent = new Intent(UserRootDirectory.this,
							UploadDataService.class);
					Bundle bundle = new Bundle();
					bundle.putCharSequence("pathToOurFile", path);
					bundle.putString("userId", LoginArray.getUserID());
					bundle.putString("type", type);
					bundle.putString("fileName",
							LoginArray.getReturnFileName());
					bundle.putString("bucketName",
							LoginArray.getBucketName());
					bundle.putString("S3key", LoginArray.getS3key());
					bundle.putString("S3value", LoginArray.getS3Value());
					bundle.putString("groupid", LoginArray.getGroupid());
					myIntent.putExtras(bundle);
					startService(myIntent);
				}
			}
			break;
		}
		}
		}
		});
		thread.start();
	}

	/**
	 * Asks the server (fid getnameforuploadimageAndroid) for an upload name. It sends a fresh UUID
	 * as img, the size in bytes, the folder pid, the group and the numeric fileid from
	 * getFileExtension. Exceptions are printed and swallowed, so the caller learns the outcome
	 * only from LoginArray.getReturnFileName().
	 */
	public void setUploadImage1() {

		File f = new File(path);
		String fname = UUID.randomUUID().toString();
		// The extension is the text after the last dot. When the name has no dot, lastIndexOf
		// gives -1, the whole name is taken, and the fileid is usually 0.
		String ext = f.getName().substring(f.getName().lastIndexOf(".") + 1);
		// File.length() returns 0 for a missing file, so siz is then sent as 0.
		long size = f.length();
		RestClient client = new RestClient(getString(R.string.URL));
		client.AddParam("fid", "getnameforuploadimageAndroid");
		client.AddParam("apikey", "YOUR_API_KEY");
		client.AddParam("uid", LoginArray.getUserID());
		client.AddParam("img", fname);
		Log.d("setUploadImage1:", "siz:" + size);
		client.AddParam("siz", "" + size);
		client.AddParam("pid", pid);
		client.AddParam("grpid", LoginArray.getGroupid());
		int file_ext = getFileExtension(ext);
		client.AddParam("fileid", "" + file_ext);
		try {

			client.ExecuteUpdate(RestClient.RequestMethod.GET);
		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	/**
	 * Sends the same request as setUploadImage1, but img is the file's own base name. Example:
	 * /sdcard/DCIM/IMG_01.JPG sends img IMG_01 and fileid 5, because the extension match ignores
	 * case.
	 */
	public void setUploadImage() {
		Log.d("upload", "setUpload imgae");

		File f = new File(path);
		Log.d("in upload", "filename" + f.getName());

		// The file name must contain a dot. Without one, substring(0, -1) throws
		// StringIndexOutOfBoundsException outside the try block and ends the upload thread before
		// any request is sent.
		String fname = f.getName().substring(0, f.getName().lastIndexOf("."));
		String ext = f.getName().substring(f.getName().lastIndexOf(".") + 1);

		Log.d("check", "extension is : " + ext);

		long size = f.length();

		RestClient client = new RestClient(getString(R.string.URL));
		client.AddParam("fid", "getnameforuploadimageAndroid");
		client.AddParam("apikey", "YOUR_API_KEY");
		client.AddParam("uid", LoginArray.getUserID());
		client.AddParam("img", fname);
		Log.d("setUploadImage:", "siz:" + size);
		client.AddParam("siz", "" + size);
		client.AddParam("pid", pid);
		client.AddParam("grpid", LoginArray.getGroupid());

		int file_ext = getFileExtension(ext);
		Log.d("Test", "tes file ext int " + file_ext);
		client.AddParam("fileid", "" + file_ext);

		try {

			client.ExecuteUpdate(RestClient.RequestMethod.GET);
			Log.d("GET response", "response is:"
					+ LoginArray.getReturnFileName());
		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	/**
	 * Maps an extension, ignoring case, to the numeric fileid sent with upload-name requests. For
	 * example, "png" gives 2 and "html" gives 19. Any other value, including "jpeg" or an empty
	 * string, gives 0.
	 */
	private int getFileExtension(String ext) {

		if (ext.equalsIgnoreCase("png")) {

			return 2;

		} else if (ext.equalsIgnoreCase("doc")) {
			return 3;

		} else if (ext.equalsIgnoreCase("pdf")) {
			return 4;

		} else if (ext.equalsIgnoreCase("jpg")) {
			return 5;

		} else if (ext.equalsIgnoreCase("bmp")) {

			return 6;

		} else if (ext.equalsIgnoreCase("xls")) {

			return 7;

		} else if (ext.equalsIgnoreCase("ppt")) {

			return 8;

		} else if (ext.equalsIgnoreCase("txt")) {

			return 9;
		} else if (ext.equalsIgnoreCase("gif")) {

			return 10;
		} else if (ext.equalsIgnoreCase("mp4")) {

			return 11;
		} else if (ext.equalsIgnoreCase("3gp")) {
			return 12;
		} else if (ext.equalsIgnoreCase("mp3")) {
			return 13;

		} else if (ext.equalsIgnoreCase("vcf")) {
			return 14;
		} else if (ext.equalsIgnoreCase("docx")) {
			return 15;
		} else if (ext.equalsIgnoreCase("mpa")) {
			return 16;
		} else if (ext.equalsIgnoreCase("avi")) {
			return 17;
		} else if (ext.equalsIgnoreCase("xlsx")) {
			return 18;
		} else if (ext.equalsIgnoreCase("html")) {
			return 19;
		}

		else {
			return 0;

		}

	}

	/**
	 * Reloads by starting a fresh instance with the same Title and pid and finishing this one. The
	 * new instance's run refetches the listing, so rows are never rebuilt in place.
	 */
	public void refresshScreen() {
		Intent i = new Intent(UserRootDirectory.this, UserRootDirectory.class);
		i.putExtra("Title", Title);
		i.putExtra("pid", pid);
		startActivity(i);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.directory);

		Intent i = getIntent();

		_headerUpLoad = (ImageButton) findViewById(R.id.imgBtnUpload);
		_headerBar = (HeaderBar) findViewById(R.id.cutomHeader);
		_headerRefresh = (ImageButton) findViewById(R.id.imgBtnRefresh);
		// Title must be present in the intent: the header call below applies toLowerCase to it, so
		// a missing extra throws.
		Title = i.getStringExtra("Title");

		// check is still false at this point, so this call adds no rows. The rows come later,
		// through handler.
		setDataToUi();

		_headerBar.SetHeaderTitle(Title.toLowerCase());

		_headerUpLoad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showOption();
			}
		});
		_headerRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				refresshScreen();
				
			}
		});
		// The listing thread runs this activity's run(). setUI starts it only after showing the
		// loading dialog that handler later dismisses.
		thread = new Thread(this);
		setUI();

	}

	/**
	 * Holds the listing thread first. onActivityResult later replaces it with each upload thread.
	 */
	Thread thread;

	/**
	 * The progress dialog is shown before thread.start(), because handler dismisses the dialog
	 * field and needs it to be set. This method also sets the static TAG and binds the two tables
	 * that setDataToUi fills.
	 */
	public void setUI() {
		dialog = ProgressDialog.show(this, "", "Loading. Please wait...", true);
		TAG = getClass().getSimpleName();
		_tbFile = (TableLayout) findViewById(R.id.tbFile);
		_txtFileLable = (TextView) findViewById(R.id.txtFielsLable);
		_txtFolderLable = (TextView) findViewById(R.id.txtFoldersLable);
		_tbFolder = (TableLayout) findViewById(R.id.tbFolder);
		thread.start();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this screen. Every key, back or not, is reported as handled by returning
		// true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}

	/**
	 * Divides by 1024 while the value exceeds 1024, advancing the unit each time. Example: 1536000
	 * gives 1500 (KB), then 1.46 (MB), and prints "1 MB". Exactly 1024 stays "1024 B" because the
	 * test is strictly greater. Values past the TB step reach "NIL".
	 */
	public String getFileSizeExt(Double size) {

		String _Ext[] = { "B", "KB", "MB", "GB", "TB", "NIL" };
		int index = 0;
		while (size > 1024) {
			size = size / 1024;
			index++;
		}

		return "" + (int) roundToWhole(size) + " " + _Ext[index];

	}

	/**
	 * The pattern "#" has no decimal places, so this rounds to a whole number (half-even).
	 */
	double roundToWhole(double d) {
		DecimalFormat wholeForm = new DecimalFormat("#");
		return Double.valueOf(wholeForm.format(d));
	}

	/**
	 * Returns the drawable of the first case-insensitive match in the chained conditionals.
	 * Several types share an icon (docx uses doc, htm uses html, jpeg uses jpg, pptx uses ppt),
	 * and unmatched types get unk.
	 */
	public int setIcon(String _extension) {
		return _extension.equalsIgnoreCase("jpg") ? R.drawable.jpg : _extension
				.equalsIgnoreCase("acc") ? R.drawable.aac : _extension
				.equalsIgnoreCase("ai") ? R.drawable.ai : _extension
				.equalsIgnoreCase("aiff") ? R.drawable.aiff : _extension
				.equalsIgnoreCase("avi") ? R.drawable.avi : _extension
				.equalsIgnoreCase("bmp") ? R.drawable.bmp : _extension
				.equalsIgnoreCase("c") ? R.drawable.c : _extension
				.equalsIgnoreCase("cpp") ? R.drawable.cpp : _extension
				.equalsIgnoreCase("css") ? R.drawable.css : _extension
				.equalsIgnoreCase("dat") ? R.drawable.dat : _extension
				.equalsIgnoreCase("dmg") ? R.drawable.dmg : _extension
				.equalsIgnoreCase("doc") ? R.drawable.doc : _extension
				.equalsIgnoreCase("docx") ? R.drawable.doc : _extension
				.equalsIgnoreCase("dotx") ? R.drawable.dotx : _extension
				.equalsIgnoreCase("dwg") ? R.drawable.dwg : _extension
				.equalsIgnoreCase("dxf") ? R.drawable.dxf : _extension
				.equalsIgnoreCase("eps") ? R.drawable.eps : _extension
				.equalsIgnoreCase("exe") ? R.drawable.exe : _extension
				.equalsIgnoreCase("flv") ? R.drawable.flv : _extension
				.equalsIgnoreCase("gif") ? R.drawable.gif : _extension
				.equalsIgnoreCase("h") ? R.drawable.h : _extension
				.equalsIgnoreCase("hpp") ? R.drawable.hpp : _extension
				.equalsIgnoreCase("html") ? R.drawable.html : _extension
				.equalsIgnoreCase("htm") ? R.drawable.html : _extension
				.equalsIgnoreCase("ics") ? R.drawable.ics : _extension
				.equalsIgnoreCase("iso") ? R.drawable.iso : _extension
				.equalsIgnoreCase("java") ? R.drawable.java : _extension
				.equalsIgnoreCase("jpg") ? R.drawable.jpg : _extension
				.equalsIgnoreCase("jpeg") ? R.drawable.jpg : _extension
				.equalsIgnoreCase("key") ? R.drawable.key : _extension
				.equalsIgnoreCase("mid") ? R.drawable.mid : _extension
				.equalsIgnoreCase("mp3") ? R.drawable.mp3 : _extension
				.equalsIgnoreCase("mp4") ? R.drawable.mp4 : _extension
				.equalsIgnoreCase("mov") ? R.drawable.mov : _extension
				.equalsIgnoreCase("mpg") ? R.drawable.mpg : _extension
				.equalsIgnoreCase("odf") ? R.drawable.odf : _extension
				.equalsIgnoreCase("ods") ? R.drawable.ods : _extension
				.equalsIgnoreCase("odt") ? R.drawable.odt : _extension
				.equalsIgnoreCase("otp") ? R.drawable.otp : _extension
				.equalsIgnoreCase("ots") ? R.drawable.ots : _extension
				.equalsIgnoreCase("ott") ? R.drawable.ott : _extension
				.equalsIgnoreCase("pdf") ? R.drawable.pdf : _extension
				.equalsIgnoreCase("php") ? R.drawable.php : _extension
				.equalsIgnoreCase("png") ? R.drawable.png : _extension
				.equalsIgnoreCase("ppt") ? R.drawable.ppt : _extension
				.equalsIgnoreCase("pptx") ? R.drawable.ppt : _extension
				.equalsIgnoreCase("psd") ? R.drawable.psd : _extension
				.equalsIgnoreCase("py") ? R.drawable.py : _extension
				.equalsIgnoreCase("qt") ? R.drawable.qt : _extension
				.equalsIgnoreCase("rar") ? R.drawable.rar : _extension
				.equalsIgnoreCase("rb") ? R.drawable.rb : _extension
				.equalsIgnoreCase("rtf") ? R.drawable.rtf : _extension
				.equalsIgnoreCase("sql") ? R.drawable.sql : _extension
				.equalsIgnoreCase("tga") ? R.drawable.tga : _extension
				.equalsIgnoreCase("tgz") ? R.drawable.tgz : _extension
				.equalsIgnoreCase("tiff") ? R.drawable.tiff : _extension
				.equalsIgnoreCase("txt") ? R.drawable.txt : _extension
				.equalsIgnoreCase("wav") ? R.drawable.wav : _extension
				.equalsIgnoreCase("xls") ? R.drawable.xls : _extension
				.equalsIgnoreCase("xlsx") ? R.drawable.xlsx : _extension
				.equalsIgnoreCase("xml") ? R.drawable.xml : _extension
				.equalsIgnoreCase("yml") ? R.drawable.yml : _extension
				.equalsIgnoreCase("zip") ? R.drawable.zip : R.drawable.unk;

	}

	/**
	 * Builds one row per bean, using the row layout, into _tbFile and _tbFolder, and writes the
	 * counts into the two labels. Must run on the UI thread: it is called from handler and once
	 * from onCreate.
	 */
	public void setDataToUi() {
		if (check) {

			if (_fileList.isEmpty()) {
				_txtFileLable.setText("Files  ( 0 )");
			} else {
				_txtFileLable.setText("Files  (" + _fileList.size() + ")");
				for (int i = 0; i < _fileList.size(); i++) {
					LayoutInflater inflater = (LayoutInflater) UserRootDirectory.this
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					final View v = inflater.inflate(R.layout.row, null);
					final ImageView _imgIcon = (ImageView) v
							.findViewById(R.id.icon);
					final TextView _txtMain = (TextView) v
							.findViewById(R.id.txtMain);
					final TextView _txtSecond = (TextView) v
							.findViewById(R.id.txtSecond);
					final TextView _txtSize = (TextView) v
							.findViewById(R.id.txtSize);

					final FileAndFolderBean o = _fileList.get(i);
					_txtSize.setVisibility(View.VISIBLE);
					_txtMain.setText(o.getFileName());
					_txtSecond.setText(o.getLastModified());
					// FileSize must parse as a double. Otherwise NumberFormatException is thrown
					// here, on the UI thread.
					_txtSize.setText(getFileSizeExt(Double.parseDouble(o.getFileSize())));

					_imgIcon.setBackgroundResource(setIcon(o.getFileType()));
					v.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// Reuses the dialog field, replacing the loading dialog reference. hq
							// dismisses this dialog once the viewer intent is ready.
							dialog = ProgressDialog.show(UserRootDirectory.this, "",
									"Loading, Please wait...", false);
							dialog.setCancelable(true);
							// Created on the UI thread inside the click, so handleMessage runs
							// there. The worker posts to it so that the dialog is dismissed from
							// the UI thread.
							final Handler hq = new Handler() {
								@Override
								public void handleMessage(Message msg) {

									dialog.dismiss();
								}
							};
							// Runs off the UI thread because getIntent may first download the
							// whole file from S3.
							new Thread(new Runnable() {
								@Override
								public void run() {
					
									// The type groups use contains, so substrings match: any type
									// containing "c", "h" or "ai" falls into the text group. The
									// text group comes last, so a type that an earlier group
									// matched starts only that viewer.
									if (o.getFileType().contains("png")
											|| o.getFileType().contains("jpg")
											|| o.getFileType().contains("gif")
											|| o.getFileType().contains("bmp")) {
										CacheImage1 c = new CacheImage1(
												getApplicationContext());
										Intent intent = c
												.getIntent(o.getFileCode(), 1);
										hq.sendEmptyMessage(0);
										startActivity(intent);

									} 
									else if (o.getFileType().contains("mp3")
											|| o.getFileType().contains("mid")
											|| o.getFileType().contains("wav")
											|| o.getFileType().contains("ogg")
											|| o.getFileType().contains(
													"flac")) {

										CacheImage1 c = new CacheImage1(
												getApplicationContext());
										Intent intent = c
												.getIntent(o.getFileCode(), 2);
										hq.sendEmptyMessage(0);
										startActivity(intent);

									}
									else if (o.getFileType().contains("mp4")
											|| o.getFileType().contains("avi")
											|| o.getFileType().contains("flv")
											|| o.getFileType().contains("mpg")
											|| o.getFileType().contains("3gp")) {
										CacheImage1 c = new CacheImage1(
												getApplicationContext());
										Intent intent = c
												.getIntent(o.getFileCode(), 3);
										hq.sendEmptyMessage(0);
										startActivity(intent);
									}
									else if (o.getFileType().contains("txt")
											|| o.getFileType().contains("doc")
											|| o.getFileType().contains("acc")
											|| o.getFileType().contains("ai")
											|| o.getFileType().contains("ppt")
											|| o.getFileType().contains("c")
											|| o.getFileType().contains("cpp")
											|| o.getFileType().contains("pdf")
											|| o.getFileType().contains("css")
											|| o.getFileType().contains("dat")
											|| o.getFileType().contains("xls")
											|| o.getFileType().contains("dmg")
											|| o.getFileType()
													.contains("docx")
											|| o.getFileType().contains("dwg")
											|| o.getFileType().contains("h")
											|| o.getFileType().contains("hpp")
											|| o.getFileType().contains("java")
											|| o.getFileType().contains("htm")
											|| o.getFileType().contains("html")
											|| o.getFileType().contains("xlsx")
											|| o.getFileType().contains("psd")
											|| o.getFileType()
													.contains("php")) {
										// A type that matches no group starts nothing and sends no
										// message. The dialog then stays open until the user
										// cancels it, which setCancelable(true) allows.
										CacheImage1 c = new CacheImage1(
												getApplicationContext());
										Intent intent = c
												.getIntent(o.getFileCode(), 4);
										hq.sendEmptyMessage(0);
										startActivity(intent);

									}
								}
							}).start();
						}
					});

					// Rows are only ever appended, never cleared, so a second build with check
					// true would duplicate them.
					_tbFile.addView(v);
				}
			}

			if (_folderList.isEmpty()) {
				_txtFolderLable.setText("Folder ( 0 )");
			} else {
				_txtFolderLable.setText("Folder  (" + _folderList.size() + ")");
				for (int i = 0; i < _folderList.size(); i++) {
					LayoutInflater inflater = (LayoutInflater) UserRootDirectory.this
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					final View v = inflater.inflate(R.layout.row, null);
					final ImageView _imgIcon = (ImageView) v
							.findViewById(R.id.icon);
					final TextView _txtMain = (TextView) v
							.findViewById(R.id.txtMain);
					final TextView _txtSecond = (TextView) v
							.findViewById(R.id.txtSecond);
					final TextView _txtSize = (TextView) v
							.findViewById(R.id.txtSize);
					final FileAndFolderBean o = _folderList.get(i);
					_txtMain.setText(o.getFileName());
					_txtSecond.setText(o.getLastModified());
					_txtSize.setText("");
					Log.d(TAG, " Id" + o.getID());
					// Each folder row overwrites LoginArray's parent folder id, so after the loop
					// it holds the ParentID of the last folder.
					LoginArray.setParentFolderId(o.getParentID());
					Log.d(TAG, "parent Id" + o.getParentID());
					_imgIcon.setBackgroundResource(R.drawable.folder);

					v.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(UserRootDirectory.this,
									UserRootDirectory.class);

							intent.putExtra("pid", o.getID());
							intent.putExtra("Title", o.getFileName());

							// The request code is the folder's ParentID parsed as an int, so that
							// value must be numeric. The child instance finishes without
							// setResult, so onActivityResult receives a non-OK result and uploads
							// nothing.
							startActivityForResult(intent,
									Integer.parseInt(o.getParentID()));
						}
					});

					_tbFolder.addView(v);
				}
			}
			// Cleared so that the second handler message from run, sent after a successful parse,
			// rebuilds nothing.
			check = false;
		}
	}

	/**
	 * Turns the list of maps returned by getfolderitem into beans. A reply of one map with one key
	 * counts as empty and returns false, leaving both lists untouched. Otherwise every map needs
	 * all eight keys: a missing one makes toString throw NullPointerException, which run catches.
	 */
	public Boolean getFolderAndFile(ArrayList<Object> obj) {
		Log.d(TAG, "Arraylist " + obj.size());
		if (obj.size() == 1) {
			HashMap<String, Object> dict = (HashMap<String, Object>) obj.get(0);
			if (dict.size() == 1) {
				return false;
			}
		}
		for (int i = 0; i < obj.size(); i++) {
			HashMap<String, Object> dict = (HashMap<String, Object>) obj.get(i);
			Log.d(TAG, "Size" + dict.size());
			Log.d(TAG,
					" is file check  " + i + " value "
							+ dict.get("IsFile").toString());
			FileAndFolderBean _FandF = new FileAndFolderBean();
			_FandF.setFileCode(dict.get("FileCode").toString());
			_FandF.setFileName(dict.get("FileName").toString());
			_FandF.setFileSize(dict.get("FileSize").toString());
			_FandF.setFileType(dict.get("FileType").toString());
			_FandF.setID(dict.get("ID").toString());
			_FandF.setIsFile(dict.get("IsFile").toString());
			_FandF.setLastModified(dict.get("LastModified").toString());
			_FandF.setParentID(dict.get("ParentID").toString());

			// Boolean.parseBoolean accepts only "true", in any case. A value of "1", or anything
			// else, files the entry as a folder.
			if (Boolean.parseBoolean(_FandF.getIsFile())) {
				_fileList.add(_FandF);
			} else {
				_folderList.add(_FandF);
			}
			Log.d(TAG, "file size" + _fileList.size());
			Log.d(TAG, "folder size" + _folderList.size());

		}
		return true;

	}

	ProgressDialog dialog;
	/**
	 * Created with the activity on the UI thread, so handleMessage runs there: it closes the
	 * loading dialog and builds the rows. run sends it two messages on success and one on failure.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			dialog.dismiss();

			setDataToUi();
		}
	};

	AlertDialog alert;

	/**
	 * Fetches the folder listing (fid getfolderitem) for pid and uid. On a parsed, non-empty reply
	 * it sets check and signals handler. The final send always runs, so the loading dialog closes
	 * even when the request or the parsing throws.
	 */
	@Override
	public void run() {

		RestClient client = new RestClient(getString(R.string.URL));
		client.AddParam("apikey", "YOUR_API_KEY");
		// pid is first assigned here, on the listing thread. Uploads and refresh see it only after
		// this thread has run.
		pid = getIntent().getStringExtra("pid");
		client.AddParam("fid", "getfolderitem");

		client.AddParam("pid", pid);
		client.AddParam("uid", LoginArray.getUserID());
		try {
			client.Execute1(RestClient.RequestMethod.GET);
			if (getFolderAndFile(client.getResponse())) {
				check = true;
				handler.sendEmptyMessage(0);

			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		handler.sendEmptyMessage(0);

	}

	/**
	 * Each choice launches a picker whose request code selects the branch in onActivityResult.
	 */
	private void showOption() {

		final String[] items = { "Image", "Capture Image", "Audio",
				"Video" };
		AlertDialog.Builder builder = new AlertDialog.Builder(
				UserRootDirectory.this);
		builder.setTitle("Upload....");
		// -1 leaves no item checked. A tap acts at once and then dismisses the dialog through the
		// alert field, which is assigned below before the dialog is shown.
		builder.setSingleChoiceItems(items, -1,

		new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int item) {

				if (items[item].equalsIgnoreCase("Image")) {

					Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
					photoPickerIntent.setType("image/*");
					startActivityForResult(photoPickerIntent, SELECT_PICTURE);

					alert.dismiss();

				}

				if (items[item].equalsIgnoreCase("capture image")) {

					Intent takePictureFromCameraIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					takePictureFromCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				            Uri.fromFile(new File(getExternalFilesDir(null), "tmpPhoto.jpg")));
				    takePictureFromCameraIntent.putExtra("return-data", true);
					startActivityForResult(takePictureFromCameraIntent,
							CAMERA_PICTURE);

					alert.dismiss();

				}
				if(items[item].equalsIgnoreCase("Audio")){
					
					Intent intent = new Intent();
		            intent.setAction(Intent.ACTION_PICK);
		            // Audio is picked from the external audio media store URI rather than by MIME
		            // type.
		            intent.setData(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
		            startActivityForResult( intent, SELECT_AUDIO);
					alert.dismiss();
					
				}
				if(items[item].equalsIgnoreCase("Video")){
					

					Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
					photoPickerIntent.setType("video/*");
					startActivityForResult(photoPickerIntent, SELECT_VIDEO);

					alert.dismiss();
					
				}

			}
		});

		alert = builder.create();

		alert.show();

	}

	/**
	 * Uploads the stream under objectName with AES-256 server-side encryption. Any exception is
	 * only logged, so callers cannot tell whether the upload failed.
	 */
	public static void createObjectForBucket(String bucketName,
			String objectName, InputStream is) {

		try {
			ObjectMetadata objectMetadata = new ObjectMetadata();
			objectMetadata.setServerSideEncryption(ObjectMetadata.AES_256_SERVER_SIDE_ENCRYPTION);
			PutObjectRequest putRequest = new PutObjectRequest(bucketName,
					objectName, is, objectMetadata);
			putRequest.setMetadata(objectMetadata);
			getInstance().putObject(putRequest);
		} catch (Exception e) {
			Log.e("TODO", "createObjectForBucket");
		}
	}

	/**
	 * The caller owns the returned stream and must close it; the inner class's own copy of this
	 * method does so with try-with-resources.
	 */
	public static InputStream getDataForObject(String bucketName,
			String objectName) {
		return getInstance().getObject(bucketName, objectName)
				.getObjectContent();
	}

	/**
	 * Builds a new client from the S3 keys in LoginArray on each call, so a change to those keys
	 * takes effect on the next call.
	 */
	public static AmazonS3 getInstance() {
		BasicAWSCredentials credentials = new BasicAWSCredentials(
				LoginArray.getS3key(), LoginArray.getS3Value());
		return new AmazonS3Client(credentials);
	}

	/**
	 * Reports a finished upload (fid notifyupload), sending as fcd the name last returned by the
	 * upload-name request. Errors are only printed.
	 */
	public void notifyPhp() {
		RestClient client = new RestClient(getString(R.string.URL));
		client.AddParam("apikey", "YOUR_API_KEY");
		client.AddParam("fcd", LoginArray.getReturnFileName());
		client.AddParam("fid", "notifyupload");
		client.AddParam("uid", LoginArray.getUserID());

		try {
			client.Execute2(RestClient.RequestMethod.GET);
			Log.d("GET response", "response is:"
					+ LoginArray.getReturnFileName());

		} catch (Exception e) {

			e.printStackTrace();

		}
	}

	/**
	 * Downloads a file object from the bucket into the app's external files dir, under its file
	 * code as the name, and builds a viewer intent for it. A later open of the same file reuses
	 * the local copy.
	 */
	private class CacheImage1 {

		public CacheImage1(Context c) {
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				cacheDir = getExternalFilesDir("fortune");
			}

			cacheDir = c.getCacheDir();

			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
		}

		HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
		private File cacheDir;

		/**
		 * Looks for the object, under its key name, in getExternalFilesDir(null), the same place
		 * the download writes.
		 */
		boolean hasExternalStoragePrivateFile(String ImageName) {
			File file = new File(getExternalFilesDir(null), ImageName);

			return file.exists();
		}

		/**
		 * Copies the object in 1 KB chunks. The streams are always closed, and a failed copy's file
		 * is removed, so that the next open downloads it again.
		 */
		void createExternalStoragePrivateFile(String ImageName) {

			File file = new File(getExternalFilesDir(null), ImageName);
			try (InputStream is = getDataForObject(LoginArray.getBucketName(), ImageName);
					OutputStream os = new FileOutputStream(file)) {
				byte[] buffer = new byte[1024];
				int len1 = 0;
				while ((len1 = is.read(buffer)) != -1) {
					os.write(buffer, 0, len1);
				}
			} catch (Exception e) {
				Log.w("ExternalStorage", "Error writing " + file, e);
				file.delete();
			}

		}

		public Intent getIntent(String ImageName, int type) {
			File f;
			if (hasExternalStoragePrivateFile(ImageName)) {
				f = new File(getExternalFilesDir(null), ImageName);

			} else {
				Log.d("Test", "No file found");
				createExternalStoragePrivateFile(ImageName);
				f = new File(getExternalFilesDir(null), ImageName);
			}
			Intent intent = new Intent();

			intent.setAction(android.content.Intent.ACTION_VIEW);
			switch (type) {
			case 1:
				intent.setDataAndType(Uri.fromFile(f), "image/*");
				break;
			case 2:
				intent.setDataAndType(Uri.fromFile(f), "audio/*");
				break;
			case 3:
				intent.setDataAndType(Uri.fromFile(f), "video/*");
				break;

			case 4:
				intent.setDataAndType(Uri.fromFile(f), "text/*");
				break;
			default:
				break;

			}
			return intent;
		}

		/**
		 * Works like the outer static pair: each call makes a fresh client from LoginArray's keys.
		 * The stream is closed by the caller's try-with-resources.
		 */
		public InputStream getDataForObject(String bucketName, String objectName) {
			return getInstance()
					.getObject(bucketName, objectName).getObjectContent();
		}

		public AmazonS3 getInstance() {
			BasicAWSCredentials credentials = new BasicAWSCredentials(
					LoginArray.getS3key(), LoginArray.getS3Value());
			return new AmazonS3Client(credentials);
		}

	}
}
