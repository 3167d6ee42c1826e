/*
 * Checks how ErrorCode builds the text of a DefaultException from a registered message category,
 * and that any other exception gives its own message.
 */
package com.talriro.errcod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Locale;

import org.junit.Test;

import com.talriro.caps.exceptions.DefaultException;

/**
 * A server error is shown with the text of its error number, its application error and the
 * server's own texts.
 */
public class ErrorCodeTest
{
	@Test
	public void serverErrorText()
	{
		ErrorCode ec = new ErrorCode(true, Locale.ENGLISH);
		assertNull(ec.addCategory("aplerr", "com.talriro.errcod.none"));
		DefaultException e = new DefaultException((short) -191, (short) 4, (short) 0, new String[] { "detail\n" });
		// With no category for the error, the text falls back to the error number, then the
		// application error, then the server's text with its trailing newline dropped.
		assertEquals("error code = -191\napplication error = 4\ndetail", ec.getText(e, "errors", null));
		ec.addCategory("errors", "com.talriro.errcod.test_errors");
		assertEquals("Object Q1 is locked\napplication error = 4\ndetail", ec.getText(e, "errors", new Object[] { "Q1" }));
		ErrorCode quiet = new ErrorCode(false, Locale.ENGLISH);
		quiet.addCategory("errors", "com.talriro.errcod.test_errors");
		// The instance built with false leaves out the server's texts, and with no arguments the
		// placeholder stays unfilled.
		assertEquals("Object {0} is locked\napplication error = 4", quiet.getText(e, "", null));
		// Any other exception shows only its own message.
		assertEquals("plain", ec.getText(new IllegalStateException("plain"), "errors", null));
	}
}
