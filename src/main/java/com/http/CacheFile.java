package com.http;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Utility class to provide a cache for files.
 */
public class CacheFile {

    /**
     * Soft references let the garbage collector drop entries under memory pressure, so a lookup
     * can miss even after a put.
     */
    HashMap<String, SoftReference<File>> cache = new HashMap<String, SoftReference<File>>();
    private File cacheDir;

    public CacheFile(Context context){
	// External storage is used only while mounted; otherwise files go to app private storage, so
	// the location can change between runs.
	if (Environment.getExternalStorageState().equals(
		Environment.MEDIA_MOUNTED))
	    cacheDir = new File(
		    Environment.getExternalStorageDirectory(),
		    "appImage");
	else
	    cacheDir = context.getFilesDir();
	if (!cacheDir.exists())
	    cacheDir.mkdirs();
    }
    /**
     * Add file to cache
     * @param key
     * @param file
     */
    public void putFile(String key, File file) {

        cache.put(key, new SoftReference<File>(file));
    }
    /**
     * Retrieve from cache
     * @param key
     * @return cached file, or null if it could not be fetched
     */
    public File getFileSoft(String key) {
        // A cleared reference and an absent key both count as a miss and trigger a disk read or
        // download.
        SoftReference<File> ref = cache.get(key);
        File file = ((ref != null) ? ref.get() : null);

        if (file == null) {
            // not in memory cache: load from disk or download
            file = getFile(key);
            // A failed fetch stores a reference to null, so the following get returns null rather
            // than throwing.
            putFile(key, file);
        }

        return cache.get(key).get();
    }

     private File getFile(String imageName) {
    	 	 	
 		 File f = new File(cacheDir, imageName);

		// Canonical paths resolve names such as "../x", so keys that would escape the cache
		// directory are refused.
		if (!isInCacheDir(f))
		{
			Log.d("Error", "Invalid file name " + imageName);
			return null;
		}

		// An existing file is reused without checking it against the bucket; a failed download
		// closes its streams and removes its partly written file.
		if (!f.exists())
		{
			try (InputStream is = getDataForObject(LoginArray.getBucketName(), imageName);
				OutputStream os = new FileOutputStream(f))
			{
				Utils.CopyStream(is,os);
			}
			catch(Exception e)
			{
				Log.d("Error", ""+e);
				f.delete();
				return null;
			}
			
		}
			return f;
    	
	}

	private boolean isInCacheDir(File f) {
		try {
			// The trailing separator keeps a sibling such as "appImage2" from passing the prefix
			// test.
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
/**
 * get Amazon S3 client
 * @return
 */
 	public static AmazonS3 getInstance() {

 		// A new client is built for every call from the credentials currently held in LoginArray.
 		BasicAWSCredentials myCredentials = new BasicAWSCredentials(LoginArray.getS3key(), LoginArray.getS3Value());

 		return new AmazonS3Client(myCredentials);
 	}
    

}
