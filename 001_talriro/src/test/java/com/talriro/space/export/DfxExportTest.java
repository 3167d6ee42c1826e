/*
 * Writes a DFX export through DFDWriter and DFXExporter and checks two results. Each chart's
 * stored description comes out numbered after its chart and carries the exported keys. A key that
 * every chart's filters share with the same value goes to the header line and is removed from each
 * chart's filter table.
 */
package com.talriro.space.export;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;

import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.navigator.SpaceNavigatorProperties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A DFX export: the keys common to all charts go into the header, and each chart's stored
 * description is numbered by chart and takes the exported keys in place of the stored ones.
 */
public class DfxExportTest
{
	/**
	 * TemporaryFolder gives each test a fresh directory and deletes it afterwards, so the files
	 * written under "run" never collide between runs.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void chartBlocksAreNumberedAndTakeTheExportedKeys() throws Exception
	{
		// The base path has no extension; the writer appends ".dfd" to it, as the read-back below
		// shows.
		String base = new File(dir.getRoot(), "run").getPath();
		DFDWriter dfd = new DFDWriter(base, 2, "LotA/Tool3", 1700000000, 1700086400);
		Hashtable<String, String> keys = new Hashtable<String, String>();
		keys.put("K2001", "2");
		keys.put("K2002", "Width/S1");
		// Chart 1 is written with the suffix "/2", so chart numbers in the output are one higher
		// than the index passed. K0100 and K1002 from the blob give way to the writer's header
		// values, the malformed line "K20" is dropped, and K2001 and K2002 take the exported
		// values.
		dfd.writeBlob(1, "K0100 9\nK1002 old header\nK2001 1\nK2002 Width\nK2003 short name\nK20\nK2142 mm", keys);
		dfd.close();

		// The header lines come from the writer's constructor arguments, and the chart lines
		// follow in the blob's order.
		assertEquals(Arrays.asList("K0100 2", "K1001 1", "K1002 LotA/Tool3", "K1204 1700000000",
				"K1205 1700086400", "K2001/2 2", "K2002/2 Width/S1", "K2003/2 short name", "K2142/2 mm"),
				Files.readAllLines(new File(base + ".dfd").toPath(), Charset.defaultCharset()));
	}

	@Test
	public void keysCommonToAllChartsGoToTheHeaderOnce() throws Exception
	{
		final Hashtable<String, String> c1 = new Hashtable<String, String>();
		c1.put("Lot", "LotA");
		c1.put("Tool", "T3");
		c1.put("Shift", "S1");
		// Copies share no entries with c1, so c2 differs only in Shift and c3 lacks Tool; only
		// "Lot" has one value in all three.
		final Hashtable<String, String> c2 = new Hashtable<String, String>(c1);
		c2.put("Shift", "S2");
		final Hashtable<String, String> c3 = new Hashtable<String, String>(c1);
		c3.remove("Tool");
		// the navigator's settings, read at its start, give the default selection interval
		new SpaceNavigatorProperties("", null, false);
		// Three charts with empty description blobs and no stored export properties.
		ExportOrder order = new ExportOrder()
		{
			ISpcDataProvider getDisplayContainer(int no) { return null; }
			int getDisplayContainerCount() { return 3; }
			byte[] getDFDBlob(int no) { return new byte[0]; }
			void disposeDisplayContainer(ISpcDataProvider p) { }
			void saveExportProperties() { }
			void loadExportProperties() { }
			Hashtable<String, String> getFilters(int i) { return i == 0 ? c1 : i == 1 ? c2 : c3; }
		};
		// It is given a ".dfq" name, and the exporter switches it to ".dfd".
		order.getExportProperties().fileName = new File(dir.getRoot(), "run.dfq").getPath();

		DFXExporter exporter = new DFXExporter(order, false);

		assertEquals("LotA", exporter.getHeaderLine());
		assertEquals(new File(dir.getRoot(), "run.dfd").getPath(), order.getExportProperties().fileName);
		// c1 had 3 entries and loses the shared "Lot", leaving 2; c3 had 2 (Tool removed) and
		// leaves 1; c2's differing Shift stays "S2".
		assertEquals(2, c1.size());
		assertEquals("S2", c2.get("Shift"));
		assertEquals(1, c3.size());
	}
}
