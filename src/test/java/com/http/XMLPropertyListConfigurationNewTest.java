/*
 * Exercises the three plist readers on hand-built documents. parse turns an array of dicts into
 * one map per dict, keeping integers as strings, and turns a lone integer into a single map under
 * "result". parseFile reads the same shapes but keeps booleans as Boolean objects. getFileName
 * returns a lone string or integer as text and also stores it in LoginArray.
 */
package com.http;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XMLPropertyListConfigurationNewTest {

	/**
	 * Wraps a body in the XML declaration and the plist root, so each test writes only the
	 * payload.
	 */
	static InputStream plist(String body) {
		return new ByteArrayInputStream(("<?xml version=\"1.0\"?><plist version=\"1.0\">" + body + "</plist>").getBytes());
	}

	/**
	 * Reads one key of one row, each row being a HashMap; a ClassCastException here means the
	 * reader returned another shape.
	 */
	static Object value(ArrayList<Object> list, int row, String key) {
		return ((HashMap<?, ?>) list.get(row)).get(key);
	}

	@Test
	public void parseReadsAnArrayOfDictsAndALoneInteger() {
		ArrayList<Object> rows = XMLPropertyListConfigurationNew.parse(plist(
				"<array><dict><key>BucketName</key><string>b1</string><key>userID</key><integer>7</integer></dict>"
						+ "<dict><key>BucketName</key><string>b2</string></dict></array>"));
		assertEquals(2, rows.size());
		assertEquals("b1", value(rows, 0, "BucketName"));
		assertEquals("7", value(rows, 0, "userID"));
		assertEquals("b2", value(rows, 1, "BucketName"));
		// A bare integer still comes back as a one-row list keyed "result".
		ArrayList<Object> refusal = XMLPropertyListConfigurationNew.parse(plist("<integer>2</integer>"));
		assertEquals(1, refusal.size());
		assertEquals("2", value(refusal, 0, "result"));
	}

	@Test
	public void parseFileKeepsIsFileAndBooleans() {
		ArrayList<Object> rows = XMLPropertyListConfigurationNew.parseFile(plist(
				"<array><dict><key>FileName</key><string>a.txt</string><key>IsFile</key><string>true</string>"
						+ "<key>Shared</key><false/></dict></array>"));
		assertEquals("a.txt", value(rows, 0, "FileName"));
		assertEquals("true", value(rows, 0, "IsFile"));
		assertEquals(false, value(rows, 0, "Shared"));
		assertEquals("0", value(XMLPropertyListConfigurationNew.parseFile(plist("<integer>0</integer>")), 0, "result"));
	}

	@Test
	public void getFileNameFillsLoginArray() {
		assertEquals("f-1.jpg", XMLPropertyListConfigurationNew.getFileName(plist("<string>f-1.jpg</string>")));
		assertEquals("f-1.jpg", LoginArray.getReturnFileName());
		// Each call overwrites the stored name, even when the answer is an integer.
		XMLPropertyListConfigurationNew.getFileName(plist("<integer>10</integer>"));
		assertEquals("10", LoginArray.getReturnFileName());
	}
}
