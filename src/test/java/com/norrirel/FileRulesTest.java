/*
 * Checks three formatting rules of the folder screen on a bare instance: byte counts get B, KB or
 * MB units, icons follow the extension regardless of case and with aliases, and file types map to
 * server codes through a private method reached by reflection.
 */
package com.norrirel;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The size, icon and file-type rules of UserRootDirectory. */
@RunWith(RobolectricTestRunner.class)
public class FileRulesTest {

	UserRootDirectory screen = new UserRootDirectory();

	@Test
	public void sizesGetUnits() {
		assertEquals("1024 B", screen.getFileSizeExt(1024.0));
		// 1536 / 1024 = 1.5 shows as 2, while 1536000 bytes, about 1.46 MB, shows as 1.
		assertEquals("2 KB", screen.getFileSizeExt(1536.0));
		assertEquals("1 MB", screen.getFileSizeExt(1536000.0));
	}

	@Test
	public void iconsFollowTheExtension() {
		assertEquals(R.drawable.jpg, screen.setIcon("JPG"));
		assertEquals(R.drawable.jpg, screen.setIcon("jpeg"));
		assertEquals(R.drawable.doc, screen.setIcon("docx"));
		assertEquals(R.drawable.aac, screen.setIcon("acc"));
		assertEquals(R.drawable.unk, screen.setIcon("3gp"));
	}

	@Test
	public void extensionsGetTheServerCodes() throws Exception {
		Method code = UserRootDirectory.class.getDeclaredMethod("getFileExtension", String.class);
		code.setAccessible(true);
		assertEquals(2, code.invoke(screen, "png"));
		assertEquals(5, code.invoke(screen, "JPG"));
		// jpeg gives 0 while JPG gives 5, so this mapping has no jpeg alias, unlike setIcon.
		assertEquals(0, code.invoke(screen, "jpeg"));
	}
}
