/*
 * Reads property-list style XML with the Android pull parser: parse and parseFile collect one
 * HashMap per dict element into an ArrayList, getFileName extracts a single returned value and
 * records it in LoginArray, and DisplayArray logs the first map of a parsed list. Each parser
 * remembers the text of the most recent key tag and stores the next value element under it. In all
 * three parsing methods an exception is printed and whatever had been built so far is returned.
 */
package com.http;

import android.util.Log;
import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class XMLPropertyListConfigurationNew {

	private static final String TAG = "plist";

	/**
	 * Parse .plist file and returns the array list of hashmap
	 * @param inputStream
	 * @return array
	 */
	@SuppressWarnings("null")
	public static ArrayList<Object> parse(InputStream inputStream) {
	
		/** Current dictionary */
		HashMap<String, Object> dict = null;
		/** XML Parser */
		XmlPullParser parser = Xml.newPullParser();
		/** Array ArrayList */
		ArrayList<Object> array = null;

		// Malformed XML, or a value or closing dict tag that arrives while dict or array is still
		// null, throws inside this block; the exception is caught below and parse returns array as
		// it stands, possibly null.
		try {
			/** Parser */
			parser.setInput(inputStream, null);
			/** Parser Events */
			int event = parser.getEventType();
			/** Set once the closing plist tag is reached */
			boolean done = false;
			/** Array Flag */
			boolean isArray = false;
			/** Key Object */
			String key = "";

			while (event != XmlPullParser.END_DOCUMENT) {
				// Returning here ignores anything after the closing plist tag; the result is the
				// same list returned at the end.
				if (done)
					return array;
				
				String tag = "";
				
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				// The named field tags below act exactly like key: their text becomes the key for
				// the next value, never a value itself. For example
				// <key>S3Key</key><string>abc</string> stores "abc" under "S3Key".
				case XmlPullParser.START_TAG:
					tag = parser.getName();
					// Every array start tag replaces the list with a new empty one, so with two
					// arrays only the dicts closed after the second remain.
					if (tag.equalsIgnoreCase("array")) {
						/** Array */
						isArray = true;
						array = new ArrayList<Object>();
					} else if (tag.equalsIgnoreCase("dict")) {
						/** Dictionary */
						dict = new HashMap<String, Object>();
					} else if (tag.equalsIgnoreCase("key")) {
						/** Key */
						key = parser.nextText();
					} else if (tag.equalsIgnoreCase("S3Key")) {
						/** Key */
						key = parser.nextText();
						Log.d(TAG, "key s3 "+key);
					}
					else if (tag.equalsIgnoreCase("BucketName")) {
						/** Key */
						key = parser.nextText();						
					}
					else if (tag.equalsIgnoreCase("S3UsesSLL")) {
						/** Key */
						key = parser.nextText();						
					}
					else if (tag.equalsIgnoreCase("S3Value")) {
						/** Key */
						key = parser.nextText();						
					}
					else if (tag.equalsIgnoreCase("groupid")) {
						/** Key */
						key = parser.nextText();						
					}  
					else if (tag.equalsIgnoreCase("UserEmail")) {
						/** Key */
						key = parser.nextText();						
					}
					else if (tag.equalsIgnoreCase("UserName")) {
						/** Key */
						key = parser.nextText();						
					}  else if (tag.equalsIgnoreCase("userID")) {
						/** Key */
						key = parser.nextText();						
					} 
					else if (tag.equalsIgnoreCase("integer")) {
						/** Integer */
						if(isArray)
						{
							// Integer text is stored as a String, not parsed to a number.
							dict.put(key, parser.nextText());
						}
						else
						{
							/** Single result outside an array */
							array = new ArrayList<Object>();
							// Outside an array an integer yields a fresh list holding one map of
							// the form {"result": text}, the shape DisplayArray reads through its
							// "result" branch.
							HashMap<String, Object> childDict = new HashMap<String, Object>();
							childDict.put("result", parser.nextText());
							array.add(childDict);							
						}
					} else if (tag.equalsIgnoreCase("string")) {
							/** String */
							// Values go under the most recent key, so a key with no following
							// value is overwritten by the next key.
							dict.put(key, parser.nextText());
					
					} 
					else if (tag.equalsIgnoreCase("true")) {
						/** Boolean */
						dict.put(key, true);
					}
					else if (tag.equalsIgnoreCase("false")) {
						/** Boolean */
						dict.put(key, false);
					}
					break;
				case XmlPullParser.END_TAG:
					tag = parser.getName();	
					// The current map is added by reference; the next dict start tag creates a new
					// map, so earlier entries are not overwritten.
					if (tag.equalsIgnoreCase("dict")) {
						/** Dictionary */
						array.add(dict);
					} else if (tag.equalsIgnoreCase("array")) {
						/** Array: nothing to do */
					} else if (tag.equalsIgnoreCase("plist")) {
						/** Plist */
						done = true;
					}
					break;
				// Value text never reaches this case, because nextText has already consumed it;
				// only text such as whitespace between tags arrives here.
				case XmlPullParser.TEXT:
					break;
				}
				// After nextText the parser sits on that value's end tag, so this call moves past
				// it and the END_TAG case never sees value tags.
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return array;
	}
	/**
	 * Same scheme as parse, but for file listings with their own key tags, and it also records
	 * IsFile values.
	 */
	public static ArrayList<Object> parseFile(InputStream inputStream) {
		
		/** Current dictionary */
		HashMap<String, Object> dict = null;
		/** XML Parser */
		XmlPullParser parser = Xml.newPullParser();
		/** Array ArrayList */
		ArrayList<Object> array = null;
		
		// Failure handling matches parse, but the loop breaks on the closing plist tag instead of
		// returning, so the size log below runs on every path.
		try {
			/** Parser */
			parser.setInput(inputStream, null);
			/** Parser Events */
			int event = parser.getEventType();
			/** Set once the closing plist tag is reached */
			boolean done = false;
			/** Array Flag */
			boolean isArray = false;
			/** Key Object */
			String key = "";
			
			while (event != XmlPullParser.END_DOCUMENT) {
				if (done)
					break;
				
				String tag = "";
				
				switch (event) {
				
				case XmlPullParser.START_DOCUMENT:
					
					break;
					
				case XmlPullParser.START_TAG:
					tag = parser.getName();
					if (tag.equalsIgnoreCase("array")) {
						/** Array */
						array = new ArrayList<Object>();
						isArray = true;
					} else if (tag.equalsIgnoreCase("dict")) {
						/** Dictionary */
						dict = new HashMap<String, Object>();
					} else if (tag.equalsIgnoreCase("key")) {
						/** Key */
						key = parser.nextText();
						Log.d(TAG, "key"+key);
					} else if (tag.equalsIgnoreCase("FileCode")) {
						/** Key */
						key = parser.nextText();						
					}
					else if (tag.equalsIgnoreCase("FileName")) {
						/** Key */
						key = parser.nextText();
						Log.d(TAG, "key s3 "+key);
					}
					else if (tag.equalsIgnoreCase("FileSize")) {
						/** Key */
						key = parser.nextText();						
					}
					else if (tag.equalsIgnoreCase("FileType")) {
						/** Key */
						key = parser.nextText();						
					}
					else if (tag.equalsIgnoreCase("ID")) {
						/** Key */
						key = parser.nextText();						
					}  
					else if (tag.equalsIgnoreCase("LastModified")) {
						/** Key */
						key = parser.nextText();						
					}
					else if (tag.equalsIgnoreCase("ParentID")) {
						/** Key */
						key = parser.nextText();						
					}
					
					else if (tag.equalsIgnoreCase("integer")) {
						/** Integer */
						if(isArray)
						{
							// As in parse, the integer is kept as its text.
							dict.put(key, parser.nextText());
						}
						else
						{
							/** Single result outside an array */
							array = new ArrayList<Object>();
							// A single-value reply gets the same {"result": text} shape as in
							// parse.
							HashMap<String, Object> childDict = new HashMap<String, Object>();
							childDict.put("result", parser.nextText());
							
							array.add(childDict);

						}
					} else if (tag.equalsIgnoreCase("string")) {
							/** String */
							dict.put(key, parser.nextText());
					
					}
					else if (tag.equalsIgnoreCase("IsFile")) {
						/** Boolean */
						// IsFile is kept as text, while true and false tags store Boolean objects.
						dict.put(key, parser.nextText());
					} 
					else if (tag.equalsIgnoreCase("true")) {
						/** Boolean */
						dict.put(key, true);
					}
					
					else if (tag.equalsIgnoreCase("false")) {
						/** Boolean */
						dict.put(key, false);
					}
					break;
				case XmlPullParser.END_TAG:
					tag = parser.getName();	
					if (tag.equalsIgnoreCase("dict")) {
						/** Dictionary */
						Log.d(TAG, "END_TAG dict before add array");
						// A closing dict before any array or integer tag finds array null; the
						// resulting NullPointerException is caught and parseFile returns null.
						array.add(dict);
					} else if (tag.equalsIgnoreCase("array")) {
						/** Array: nothing to do */
						
					} else if (tag.equalsIgnoreCase("plist")) {
						/** Plist */
						done = true;
					}
					break;
				case XmlPullParser.TEXT:
					break;
				case XmlPullParser.END_DOCUMENT:
					Log.d(TAG, "END_DOCUMENT");
					break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Logs 0 rather than failing when no list was created.
		Log.i(TAG, "Array final size"+(array != null ? array.size() : 0));
		return array;
	}
	public static String getFileName(InputStream inputStream) {
		
		/** Java Object to HashMap */
		HashMap<String, Object> dict = null;
		/** XML Parser */
		XmlPullParser parser = Xml.newPullParser();
		/** Returned file name */
		String returnFileName=null;
		
		// Keeps the text of the last string or integer element seen before the closing plist tag:
		// each one overwrites returnFileName and the copy in LoginArray, so with values "a" then
		// "b" the method returns "b".
		try {
			/** Parser */
			parser.setInput(inputStream, null);
			/** Parser Events */
			int event = parser.getEventType();
			/** Set once the closing plist tag is reached */
			boolean done = false;
			
			/** Key Object */
			String key = "";
			
			
			while (event != XmlPullParser.END_DOCUMENT) {
				if (done)
					break;
				
				String tag = "";
				
				switch (event) {
				
				case XmlPullParser.START_DOCUMENT:
					
					Log.d(TAG, "START_DOCUMENT");
					
					break;
					
				case XmlPullParser.START_TAG:
					tag = parser.getName();
					// The map exists only after the plist start tag. A string or integer before it
					// makes dict.put throw, but returnFileName and LoginArray were already set, so
					// that value is still returned.
					if (tag.equalsIgnoreCase("plist")) {
						/** Dictionary */
						dict = new HashMap<String, Object>();
					}
					else if (tag.equalsIgnoreCase("key")) {
						/** Key */
						key = parser.nextText();
						Log.d(TAG, "key"+key);
					}
					
					if (tag.equalsIgnoreCase("string")) {
							/** String */
							Log.i(TAG, " Before parsing sting"+key);
							returnFileName = parser.nextText();
							LoginArray.setReturnFileName(returnFileName);
							dict.put(key, returnFileName);
							
							Log.i(TAG, " After parsing sting result"+returnFileName);
					
					}
					if (tag.equalsIgnoreCase("integer")) {
						/** Integer */
						Log.i(TAG, " Before parsing sting"+key);
						returnFileName = parser.nextText();
						LoginArray.setReturnFileName(returnFileName);
						dict.put(key, returnFileName);
						
						Log.i(TAG, " After parsing sting result"+returnFileName);
				
				}
					break;
				case XmlPullParser.END_TAG:
					tag = parser.getName();	
						if (tag.equalsIgnoreCase("plist")) {
							/** Plist */
							done = true;
						}
					break;
					
				case XmlPullParser.TEXT:
					break;
				case XmlPullParser.END_DOCUMENT:
					Log.d(TAG, "END_DOCUMENT");
					break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Looks up the literal key "string", which matches only when a key element's text was
		// "string"; otherwise it logs null.
		Log.i(TAG, "dicr value"+(dict != null ? dict.get("string") : null));
		// Null when no string or integer element was read.
		return returnFileName;
	}

	
	/**
	 * The list must be non-null and non-empty, because get(0) throws otherwise; the first element
	 * must also be a map, or the cast fails.
	 */
	public static void DisplayArray(ArrayList<Object> obj)
	{
		@SuppressWarnings("unchecked")
		HashMap<String, Object> mObj = (HashMap<String, Object>) obj.get(0);		
		Log.d(TAG, "Size"+mObj.size());
		// A map with one entry is taken to be the {"result": text} shape, so [{"result":"5"}] logs
		// "value result   5"; a dict holding a single other key also lands there and logs null.
		if(mObj.size() > 1)
		{
			Log.d(TAG, "getting hash map");							
			Log.d(TAG, "value result Bucket name   "+mObj.get("BucketName"));
			Log.d(TAG, "value result S3Key  "+mObj.get("S3Key"));
			Log.d(TAG, "value result S3UsesSLL  "+mObj.get("S3UsesSLL"));
			
		}	
		else
		{
			Log.d(TAG, "value result   "+mObj.get("result"));
		}
	}

}
