package com.http;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Utility class to provide cache for files from server.
 */
public class CacheImage {

    HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
    private File cacheDir;

    /**
     * Unlike CacheFile, the fallback here is the app cache directory, which the system may clear.
     */
    public CacheImage(Context context){
	if (Environment.getExternalStorageState().equals(
		Environment.MEDIA_MOUNTED))
	    cacheDir = new File(
		    Environment.getExternalStorageDirectory(),
		    "appImage");
	else
	    cacheDir = context.getCacheDir();
	if (!cacheDir.exists())
	    cacheDir.mkdirs();
    }

    /**
     * Build a view intent for the cached file, downloading it first if needed
     * @param imageName
     * @param type 1 image, 2 audio, 3 video, 4 text
     * @return the intent, or null if the download failed
     */
    public Intent getIntent(String imageName,int type) {
    	 	 	
 		 File f = new File(cacheDir, imageName);

		// Names resolving outside the cache directory are refused before any file is opened or
		// downloaded.
		if (!isInCacheDir(f)) {
			Log.d("Test", "Invalid file name " + imageName);
			return null;
		}

		if (f.exists()) {
			
			    Intent intent = new Intent();
			    intent.setAction(Intent.ACTION_VIEW);
			    
			    // Any type outside 1 to 4 leaves the intent with no data or type.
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
		
			Log.d("Test", "No file found");
			
			// Only reached on a cache miss; the object is streamed from the bucket into the same
			// path as f, and both streams are closed however the copy ends.
			try (InputStream is = getDataForObject(LoginArray.getBucketName(),imageName);
					FileOutputStream fos = new FileOutputStream(new File(cacheDir, imageName)))
			{
                    
                    // Copying in 1024 byte chunks avoids holding the whole object in memory; a
                    // read of -1 marks end of stream.
                    byte[] buffer = new byte[1024];
                    int bytesRead;
                    //read from is to buffer
                    while((bytesRead = is.read(buffer))!=-1) {
                    	fos.write(buffer, 0, bytesRead);

                    }
                    // Closing before building the intent makes sure the bytes are flushed when a
                    // viewer opens the file.
                    fos.close();
                   
        			    Intent intent = new Intent();
        			    intent.setAction(Intent.ACTION_VIEW);
        			    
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
			catch(Exception ex)
			{
				// Any failure, including a missing object or bad credentials, yields null, and
				// the partly written file is removed so that it is not later treated as cached.
				ex.printStackTrace();
				f.delete();
				return null;
			}
    	
	}

	private boolean isInCacheDir(File f) {
		try {
			// The separator is appended so only paths strictly inside the directory match.
			String base = cacheDir.getCanonicalPath() + File.separator;
			return f.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
     

 	public static InputStream getDataForObject(String bucketName, String objectName)
 	{
 	 return getInstance().getObject(bucketName, objectName).getObjectContent();
 	
 	} 	

 	public static AmazonS3 getInstance() {

 		BasicAWSCredentials myCredentials = new BasicAWSCredentials(LoginArray.getS3key(), LoginArray.getS3Value());

 		return new AmazonS3Client(myCredentials);
 	}
	
}
