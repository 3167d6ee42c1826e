/*
 * Checks both directions of HistorySearch's mapping between a call's holders and a search.
 * mapFromHistoryInput turns the LDS id, the sample limit, the start time and the key ids and
 * values of a CallInfo into a HistorySearch with date and key conditions. In the other direction,
 * readSampleData turns sample rows into a list, readViolData attaches violation rows to it, and
 * mapToHistoryResults fills the CallInfo's output holders from that list. The list first goes
 * through a serialize and deserialize round trip, as it does on a result page, so it has to stay
 * serializable.
 */
package com.talriro.space.search;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talriro.caps.types.double_sequenceHolder;
import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.longlong_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.navigator.search.Condition;
import com.talriro.space.search.conditions.SampleDateCondition;
import com.talriro.space.search.conditions.SampleKeysCondition;
import com.talriro.utility.Utilities;

import java.sql.Timestamp;
import java.sql.Types;
import java.util.List;

import org.h2.tools.SimpleResultSet;
import org.junit.Test;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ShortHolder;

/**
 * The history search: the caller's input becomes the conditions of a temporary search, and the
 * sample and violation rows the search server reads come back into the caller's holders.
 */
public class HistorySearchMappingTest
{
	/**
	 * Builds a CallInfo whose output holders are all fresh and empty. The second test reads the
	 * first argument back as the LDS id and the fourth as the maximum sample count. Note that end
	 * is passed before start, and the key count passed on is wheIds.length.
	 */
	private static HistorySearch.CallInfo call(int start, int end, short[] wheIds, short[] wheCounts,
			String[] wheValues, short[] setIds)
	{
		return new HistorySearch.CallInfo(7, end, start, 100, (short) wheIds.length, new IntHolder(),
				new IntHolder(), new ShortHolder(), wheIds, wheCounts, wheValues, setIds,
				new string_sequenceHolder(), new longlong_sequenceHolder(), new long_sequenceHolder(),
				new string_sequenceHolder(), new string_sequenceHolder(), new long_sequenceHolder(),
				new double_sequenceHolder(), new double_sequenceHolder(), new double_sequenceHolder(),
				new double_sequenceHolder(), new double_sequenceHolder(), new double_sequenceHolder(),
				new double_sequenceHolder(), new double_sequenceHolder(), new string_sequenceHolder(),
				new string_sequenceHolder(), new string_sequenceHolder(), new long_sequenceHolder(),
				new long_sequenceHolder(), new string_sequenceHolder(), new long_sequenceHolder(),
				new long_sequenceHolder(), new short_sequenceHolder(), new double_sequenceHolder(),
				new double_sequenceHolder(), new double_sequenceHolder(), new string_sequenceHolder(),
				new short_sequenceHolder(), new string_sequenceHolder(), new long_sequenceHolder(),
				new long_sequenceHolder(), new long_sequenceHolder(), new string_sequenceHolder(),
				new string_sequenceHolder(), new long_sequenceHolder(), new long_sequenceHolder(),
				"qa", new int[] { 1 }, new int[] { 2 });
	}

	/**
	 * These are the 27 fixed sample columns, in the order the head array of sample() fills them.
	 * The test adds 20 extractor value columns and 20 data key value columns after them.
	 */
	private static final String[] SAMPLE_COLS = { "parameter_name", "sample_id", "sample_date",
			"spc_com_extern", "spc_com_intern", "ext_sample_size", "ext_sigma", "ext_mv", "ext_min",
			"ext_max", "ext_median", "spec_lower", "spec_target", "spec_upper", "spec_limit_enable",
			"spec_target_origin", "rv_store_flag", "created", "updated", "updated_by", "ch_id", "ckc_id",
			"normalize_type", "ext_mv_ucl", "ext_mv_lcl", "ext_mv_center", "limit_enable" };

	/**
	 * Builds one sample row from the 27 fixed values, followed by 40 key value slots that stay
	 * null except for one extractor key value and one data key value. Both timestamps carry
	 * milliseconds, which the mapping drops: 1700000000123 becomes 1700000000 seconds in
	 * sample_date.
	 */
	private static Object[] sample(String param, long id, int ch, int ckc, double mv, String lot, String shift)
	{
		// 27 fixed columns plus 20 + 20 key value columns, matching the column count the test
		// declares on the result set.
		Object[] row = new Object[SAMPLE_COLS.length + 40];
		Object[] head = { param, Long.valueOf(id), new Timestamp(1700000000123L), "ext", "int",
				Integer.valueOf(5), Double.valueOf(0.5), Double.valueOf(mv), Double.valueOf(1),
				Double.valueOf(3), Double.valueOf(2), Double.valueOf(0), Double.valueOf(2),
				Double.valueOf(4), "Y", "M", "Y", null, new Timestamp(1700000100000L), "qa",
				Integer.valueOf(ch), Integer.valueOf(ckc), Short.valueOf((short) 0), Double.valueOf(3.5),
				Double.valueOf(0.5), Double.valueOf(2), "YY" };
		System.arraycopy(head, 0, row, 0, head.length);
		row[SAMPLE_COLS.length + 2] = lot; // exval_02, extractor key 3
		row[SAMPLE_COLS.length + 20 + 1] = shift; // daval_01, data key 2
		return row;
	}

	@Test
	public void sampleAndViolationRowsComeBackInTheCallersHolders() throws Exception
	{
		SimpleResultSet samples = new SimpleResultSet();
		for (String c : SAMPLE_COLS)
		{
			samples.addColumn(c, Types.VARCHAR, 0, 0);
		}
		for (int i = 0; i < 20; i++)
		{
			samples.addColumn(HistorySearch.getExvalColName(i), Types.VARCHAR, 0, 0);
		}
		for (int i = 0; i < 20; i++)
		{
			samples.addColumn(HistorySearch.getDavalColName(i), Types.VARCHAR, 0, 0);
		}
		// Two samples share id 10 but sit on different CKCs (0 and 4), so a sample is told apart
		// by its sample id together with its channel and CKC.
		samples.addRow(sample("Width", 11, 1, 0, 2.5, "L1", "S1"));
		samples.addRow(sample("Width", 10, 1, 0, 2.0, "L2", "S2"));
		samples.addRow(sample("Width", 10, 1, 4, 2.1, "L2", "S3"));

		SimpleResultSet viols = new SimpleResultSet();
		for (String c : new String[] { "sample_id", "ch_id", "ckc_id", "val_type_id", "viol_comment",
				"viol_comment_flag", "viol_comment_date", "ca_id_selected" })
		{
			viols.addColumn(c, Types.VARCHAR, 0, 0);
		}
		// There are two violations for sample 10 on CKC 4, one for sample 11 on CKC 0, and one for
		// sample 99, which matches no sample row. Sample 99's violation is dropped, so viol_count
		// ends at 3, not 4.
		viols.addRow(Long.valueOf(10), Integer.valueOf(1), Integer.valueOf(4), Integer.valueOf(21), "high", "Y",
				new Timestamp(1700000200000L), Integer.valueOf(3));
		viols.addRow(Long.valueOf(11), Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(22), null, "N",
				null, Integer.valueOf(0));
		viols.addRow(Long.valueOf(10), Integer.valueOf(1), Integer.valueOf(4), Integer.valueOf(23), "trend", "Y",
				null, Integer.valueOf(0));
		viols.addRow(Long.valueOf(99), Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(24), "other", "Y",
				null, Integer.valueOf(0));

		// as the search server reads them and puts them on the result page
		List<?> read = HistorySearch.readSampleData(samples);
		HistorySearch.readViolData(viols, read);
		Object[][] page = (Object[][]) Utilities.deserializeFromByteArrayNoEx(
				Utilities.serializeToByteArrayNoEx(new Object[][] { { read } }));

		// setIds {3, -2} asks for extractor key 3 and data key 2, so each sample gives two key
		// values in that order. Three samples times two keys gives key_num_tot 6 and the six exkey
		// values below.
		HistorySearch.CallInfo ci = call(0, 0, new short[0], new short[0], new String[0],
				new short[] { 3, -2 });
		HistorySearch.ChCkcSampleInfo.mapToHistoryResults(
				(List<HistorySearch.ChCkcSampleInfo>) page[0][0], ci);

		assertEquals(3, ci.samples_tot_l2.value);
		// Samples keep the order in which they were read: 11, 10, 10.
		assertArrayEquals(new long[] { 11, 10, 10 }, ci.sample_id.value);
		assertArrayEquals(new int[] { 0, 0, 4 }, ci.ckc_id.value);
		assertArrayEquals(new double[] { 2.5, 2.0, 2.1 }, ci.ext_mv.value, 0);
		// Milliseconds are truncated to whole seconds, and the null created value comes back as 0.
		assertArrayEquals(new int[] { 1700000000, 1700000000, 1700000000 }, ci.sample_date.value);
		assertArrayEquals(new int[] { 0, 0, 0 }, ci.created.value);
		assertEquals(6, ci.key_num_tot.value);
		assertArrayEquals(new String[] { "L1", "S1", "L2", "S2", "L2", "S3" }, ci.exkey_value.value);

		assertEquals(3, ci.viol_count.value);
		// Violation counts follow sample order: sample 11 has 1, sample 10 on CKC 0 has none, and
		// sample 10 on CKC 4 has 2. val_type_id, viol_ckc_id and viol_comment follow the same
		// order, which is why they read 22, 21, 23.
		assertArrayEquals(new short[] { 1, 0, 2 }, ci.viol_viol_count.value);
		assertArrayEquals(new int[] { 22, 21, 23 }, ci.val_type_id.value);
		assertArrayEquals(new int[] { 0, 4, 4 }, ci.viol_ckc_id.value);
		assertArrayEquals(new String[] { null, "high", "trend" }, ci.viol_comment.value);
		// 1700000200000 ms gives 1700000200 seconds, and a null comment date gives 0.
		assertArrayEquals(new int[] { 0, 1700000200, 0 }, ci.viol_comment_date.value);
	}

	@Test
	public void callerInputBecomesDateAndKeyConditions()
	{
		// The start is two days back and the end is 0, so the search gets a newer-than age of 2
		// and no older-than part.
		int now = (int) (System.currentTimeMillis() / 1000);
		// key 5 has two values and data key 2 one; only the first value of each is searched
		HistorySearch.CallInfo ci = call(now - 2 * 86400, 0, new short[] { 5, -2 }, new short[] { 2, -1 },
				new String[] { "L1", "L2", "S1" }, new short[0]);
		HistorySearch search = HistorySearch.ChCkcSampleInfo.mapFromHistoryInput(ci);

		assertEquals(7, search.getLdsId());
		assertEquals(100, search.getMaxSampleCount());
		Condition[] conds = search.getSelectedConditions();
		// The date condition comes first, then one key condition that holds every searched key.
		assertEquals(2, conds.length);
		SampleDateCondition date = (SampleDateCondition) conds[0];
		assertTrue(date.isNewerThan());
		assertFalse(date.isOlderThan());
		assertEquals(2, date.getNewerAge()[0]);
		SampleKeysCondition keys = (SampleKeysCondition) conds[1];
		// Data key 2 keeps its negative id inside the key condition.
		assertArrayEquals(new int[] { 5, -2 }, keys.getKeyIds());
		assertArrayEquals(new String[] { "L1", "S1" }, keys.getValues());

		// With no start time and no keys, no condition is made at all, not even an empty one.
		HistorySearch.CallInfo none = call(0, 0, new short[0], new short[0], new String[0], new short[0]);
		assertEquals(0, HistorySearch.ChCkcSampleInfo.mapFromHistoryInput(none).getSelectedConditions().length);
	}
}
