/*
 * Checks how ArgsParser reads the input client's arguments: "-f" names the properties file and
 * "-csv" the CSV file, in either letter case. Unknown options are ignored, and an option with no
 * following value keeps its default.
 */
package com.talriro.space.inputclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The input client's start reads its properties file and the CSV file to import from its arguments.
 */
public class ArgsParserTest
{
	@Test
	public void readsPropertiesFileAndCsvFile()
	{
		// "-CSV" is recognised like "-csv", and the unknown "-x" is skipped.
		ArgsParser parser = new ArgsParser(new String[] {"-f", "my.properties", "-CSV", "data.csv", "-x"});
		assertEquals("my.properties", parser.getPropFileName());
		assertEquals("data.csv", parser.getCsvFile());
	}

	@Test
	public void trailingOptionsKeepTheDefaults()
	{
		ArgsParser parser = new ArgsParser(new String[] {"-csv", "-f"});
		// The word after "-csv" is taken as its value even when it looks like an option, so "-f"
		// becomes the CSV file name.
		assertEquals("-f", parser.getCsvFile());
		parser = new ArgsParser(new String[] {"-f"});
		// "-f" as the last argument has no value, so the default name stays and no CSV file is
		// set.
		assertEquals("collector.properties", parser.getPropFileName());
		assertNull(parser.getCsvFile());
	}
}
