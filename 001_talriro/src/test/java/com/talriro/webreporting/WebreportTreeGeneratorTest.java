/*
 * Checks the report tree property files generated from parallel per-report arrays: one index of
 * LDS trees, and per LDS, folders, definitions and report entries with link and text. Which
 * reports are listed depends on each definition's WebReportCycles customer field.
 */
package com.talriro.webreporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Properties;

import org.junit.Test;

/**
 * The report tree that SpaceWebReporting writes after generating reports, which the web view
 * shows: an index of the LDSs and, per LDS, folders, report definitions and reports.
 */
public class WebreportTreeGeneratorTest {

	/**
	 * Hashtable rejects null values, so a missing setting leaves the field out instead of storing
	 * null.
	 */
	private static WebReportContext cycles(String setting) {
		Hashtable<String, Object> fields = new Hashtable<String, Object>();
		if (setting != null)
			fields.put("WebReportCycles", setting);
		WebReportContext c = new WebReportContext();
		c.setReportDefCustomerFields(fields);
		return c;
	}

	private static Properties load(File f) throws Exception {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(f)) {
			p.load(in);
		}
		return p;
	}

	/**
	 * Reports of the cycles a definition allows are listed once per display type and date; a
	 * definition without cycle setting allows the default ones; an LDS with a definition that has
	 * no customer fields at all is left out of the tree.
	 */
	@Test
	public void treeListsTheReportsOfTheAllowedCycles() throws Exception {
		File dir = Files.createTempDirectory("tree").toFile();
		Hashtable<Integer, WebReportContext> fields = new Hashtable<Integer, WebReportContext>();
		// Spaces around the codes are allowed; definition 1 permits weekly and monthly, definition
		// 2 falls back to the defaults, and definition 3 has no customer fields.
		fields.put(1, cycles(" W , M"));
		fields.put(2, cycles(null));
		WebreportTreeGenerator gen = new WebreportTreeGenerator();
		gen.setPropertiesPath(dir.getPath());
		int day = 1699964000; // 2023-11-14 12:13 UTC
		// Index i of every array describes report i; the last report belongs to LDS L2 and
		// definition 3.
		gen.genTree(new String[] {"L/1", "L/1", "L/1", "L/1", "L2"}, new String[] {"F", "F", "F", "F", "G"},
				new int[] {1, 1, 1, 2, 3}, new String[] {"Def", "Def", "Def", "Other", "X"}, new int[] {10, 11, 10, 12, 13},
				new String[] {"W", "D", "W", "D", "W"}, new int[5], new int[] {day, day, day, day, day},
				new short[] {2, 2, 2, 1, 1}, new String[] {"a.pdf", "b.pdf", "c.pdf", "d.pdf", "e.pdf"}, new String[5], fields);

		Properties index = load(new File(dir, "reports.properties"));
		assertEquals("1", index.getProperty("root.children"));
		// The slash in L/1 becomes an underscore in the key and file name.
		assertEquals("L_1", index.getProperty("root.0"));

		Properties tree = load(new File(dir, "reporttreeL_1.properties"));
		assertEquals("F", tree.getProperty("root.0"));
		assertEquals("FDef", tree.getProperty("F.0"));
		// report 10 twice with the same display type and date, report 11 of the daily cycle left out
		assertEquals("1", tree.getProperty("FDef.children"));
		// Entry keys join report id and display type: report 10, display type 2.
		assertEquals("10_2", tree.getProperty("FDef.0"));
		assertEquals("/reporting/reports/Def/a.pdf", tree.getProperty("10_2.href"));
		assertEquals("2023-11-14 development (W)", tree.getProperty("10_2.txt"));
		assertNull(tree.getProperty("11_2.txt"));
		assertEquals("12_1", tree.getProperty("FOther.0"));
		// L2's only definition has no customer fields, so L2 gets no tree file.
		assertFalse(new File(dir, "reporttreeL2.properties").exists());
	}
}
