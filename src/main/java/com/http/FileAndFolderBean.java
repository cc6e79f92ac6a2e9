/*
 * Holds one folder-listing entry as plain strings, one field per server key, each read and written
 * through a getter and setter pair; nothing is parsed or checked here, so flags and sizes stay
 * text and a caller converts them.
 */
package com.http;

/**
 * One row of a folder listing (fid=getfolderitem), as the server's keys name it.
 */
public class FileAndFolderBean {

	private String FileCode;
	private String FileName;
	/**
	 * The size is kept as text; the folder screen's byte-to-unit rule takes a double, so the
	 * string has to be parsed before formatting.
	 */
	private String FileSize;
	private String FileType;
	private String ID;
	private String IsFile;
	private String LastModified;
	private String ParentID;

	public String getFileCode() {
		return FileCode;
	}
	public void setFileCode(String fileCode) {
		FileCode = fileCode;
	}
	public String getFileName() {
		return FileName;
	}
	public void setFileName(String fileName) {
		FileName = fileName;
	}
	public String getFileSize() {
		return FileSize;
	}
	public void setFileSize(String fileSize) {
		FileSize = fileSize;
	}
	public String getFileType() {
		return FileType;
	}
	public void setFileType(String fileType) {
		FileType = fileType;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getIsFile() {
		return IsFile;
	}
	public void setIsFile(String isFile) {
		IsFile = isFile;
	}
	public String getLastModified() {
		return LastModified;
	}
	public void setLastModified(String lastModified) {
		LastModified = lastModified;
	}
	public String getParentID() {
		return ParentID;
	}
	public void setParentID(String parentID) {
		ParentID = parentID;
	}
}
