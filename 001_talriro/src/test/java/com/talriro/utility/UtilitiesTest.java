/*
 * Checks Utilities helpers. loadProperties gives null for a missing file and otherwise reads a
 * file with spaces around "=". Serialization to a byte array and to a file reads back equal
 * arrays. getComposedCond joins two conditions with an operator and drops the operator when one
 * side is empty.
 */
package com.talriro.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileWriter;
import java.util.Properties;

import org.junit.Test;

/**
 * Properties files, serialization and condition texts.
 */
public class UtilitiesTest
{
	@Test
	public void propertiesAndSerialization() throws Exception
	{
		assertNull(Utilities.loadProperties("/no/such/file.properties"));
		File f = File.createTempFile("util", ".properties");
		f.deleteOnExit();
		FileWriter w = new FileWriter(f);
		w.write("a=1\nb = two\n");
		w.close();
		Properties p = Utilities.loadProperties(f.getPath());
		assertEquals("two", p.getProperty("b"));

		String[] data = { "x", "y" };
		assertArrayEquals(data, (String[]) Utilities.deserializeFromByteArrayNoEx(Utilities.serializeToByteArrayNoEx(data)));
		// An empty array cannot be deserialized; the NoEx variant returns null instead of
		// throwing.
		assertNull(Utilities.deserializeFromByteArrayNoEx(new byte[0]));
		// The properties file is reused and overwritten by the serialized array.
		Utilities.serializeToFile(data, f.getPath());
		assertArrayEquals(data, (String[]) Utilities.deserializeFromFile(f.getPath()));
	}

	@Test
	public void composedConditions()
	{
		assertEquals("A AND B", Utilities.getComposedCond("A", "B", "AND"));
		assertEquals("B", Utilities.getComposedCond("", "B", "AND"));
		assertEquals("A", Utilities.getComposedCond("A", "", "AND"));
		// A blank operator still yields exactly one space between the parts.
		assertEquals("A B", Utilities.getComposedCond("A", "B", " "));
	}
}
