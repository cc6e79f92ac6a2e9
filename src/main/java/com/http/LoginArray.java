/*
 * Holds login and storage settings as public static fields shared across the whole process, read
 * and written through static getters and setters. CacheFile and CacheImage read the bucket name
 * and the two S3 credential strings from here to build a new S3 client for each download.
 */
package com.http;

public class LoginArray {

	/**
	 * Used as the bucket for every download in CacheFile and CacheImage; stays null until set.
	 */
	public static String BucketName;
	/**
	 * S3key and S3Value are passed, in that order, as the two arguments of BasicAWSCredentials.
	 */
	public static String S3key;
	public static String S3UsesSLL;
	public static String S3Value;
	public static String groupid;

	
	public static String UserEmail;
	public static String UserName;
	public static String UserID;
	/**
	 * Starts at "0" rather than null, unlike every other field here.
	 */
	public static String parentFolderId = "0";
	
	/**
	 * Overwritten by XMLPropertyListConfigurationNew.getFileName each time it reads a string or
	 * integer element.
	 */
	public static String returnFileName;
	
	public static String getGroupid() {
		return groupid;
	}
	public static void setGroupid(String groupid) {
		LoginArray.groupid = groupid;
	}
	public static String getReturnFileName() {
		return returnFileName;
	}
	public static void setReturnFileName(String returnFileName) {
		LoginArray.returnFileName = returnFileName;
	}
	public static String getParentFolderId() {
		return parentFolderId;
	}
	public static void setParentFolderId(String parentFolderId) {
		LoginArray.parentFolderId = parentFolderId;
	}
	public static String getBucketName() {
		return BucketName;
	}
	public static void setBucketName(String bucketName) {
		BucketName = bucketName;
	}
	public static String getS3key() {
		return S3key;
	}
	public static void setS3key(String s3key) {
		S3key = s3key;
	}
	public static String getS3UsesSLL() {
		return S3UsesSLL;
	}
	public static void setS3UsesSLL(String s3UsesSLL) {
		S3UsesSLL = s3UsesSLL;
	}
	public static String getS3Value() {
		return S3Value;
	}
	public static void setS3Value(String s3Value) {
		S3Value = s3Value;
	}
	public static String getUserEmail() {
		return UserEmail;
	}
	public static void setUserEmail(String userEmail) {
		UserEmail = userEmail;
	}
	public static String getUserName() {
		return UserName;
	}
	public static void setUserName(String userName) {
		UserName = userName;
	}
	public static String getUserID() {
		return UserID;
	}
	public static void setUserID(String userID) {
		UserID = userID;
	}
	
	
}
