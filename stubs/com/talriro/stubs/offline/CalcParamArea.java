/*
 * Part of the stand-in for the SPACE admin server of the suite (see SpaceAdminStandIn): the
 * calculated parameters of the LDS folders; their formulas are those of the statcalc server.
 */
package com.talriro.stubs.offline;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.StringHolder;

import com.talriro.caps.CORBAFactory;
import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.server.space.statcalc.functions;
import com.talriro.server.space.statcalc.functionsHelper;
import com.talriro.space.statcalc.StatCalc;
import com.talriro.stubs.db.Rows;

/**
 * The calculated parameters of the LDS folders (formula, trigger parameter with its key values,
 * reference parameters with theirs), kept in memory as the clients write them; shown to the owner
 * and to users of their division. The formulas and the check of a formula text are the statcalc
 * server's: i_customer_calc and c_val_formula_text are handed on to it, found by the IOR file that
 * it writes ({@code stat_calc_ior_path} of the settings file, as in its own settings).
 */
public class CalcParamArea
{
	private final SpaceAdminStandIn server;
	final TreeMap<Integer, Record> calcParams = new TreeMap<Integer, Record>();
	private String statCalcIorPath = StatCalc.DEFAULT_STAT_CALC_IOR_PATH;
	private functions statCalc;

	CalcParamArea(SpaceAdminStandIn server)
	{
		this.server = server;
	}

	/** Takes the IOR file of the statcalc server: {@code stat_calc_ior_path=FILE}. */
	void load(Properties file)
	{
		statCalcIorPath = file.getProperty(StatCalc.KEY_STAT_CALC_IOR_PATH, statCalcIorPath).trim();
	}

	/** the statcalc server, by the IOR it has written */
	private functions statCalc() throws ApplicationException
	{
		if (statCalc == null)
		{
			String ior;
			try
			{
				ior = new String(Files.readAllBytes(Paths.get(statCalcIorPath)), StandardCharsets.US_ASCII).trim();
			}
			catch (IOException e)
			{
				throw SpaceAdminStandIn.error("the statcalc server is not started (no " + statCalcIorPath + ")");
			}
			statCalc = functionsHelper.narrow(CORBAFactory.getInstance().getORB().string_to_object(ior));
		}
		return statCalc;
	}

	/** The LDS folder of the id, if it is one of the LDS. */
	Record ldsFolder(int lds, int folder) throws ApplicationException
	{
		Record record = SpaceAdminStandIn.get(server.lds.folders, folder, "LDS folder");
		if (record.id("folder_type") != LdsArea.FOLDER_TYPE_LDS || record.id("root_object_id") != server.lds.lds(lds).id())
		{
			throw SpaceAdminStandIn.error("folder " + folder + " is no LDS folder of LDS " + lds);
		}
		return record;
	}

	/** i_customer_calc: the formulas of the statcalc server */
	public void i_customer_calc(ShortHolder calc_par_num, ShortHolder ref_param_nr, long_sequenceHolder formula_id,
			string_sequenceHolder calc_operation, short_sequenceHolder ref_param_num, long_sequenceHolder ref_param_min_smp,
			long_sequenceHolder ref_param_max_smp) throws ApplicationException
	{
		statCalc().i_customer_calc(calc_par_num, ref_param_nr, formula_id, calc_operation, ref_param_num,
				ref_param_min_smp, ref_param_max_smp);
	}

	/** c_val_formula_text: the statcalc server's check of the formula text (empty: valid) */
	public void c_val_formula_text(int lds_id, int calc_param_id, String calc_operation, String trigger_param_name,
			short trg_exkey_num, short ref_par_num, short ref_exkey_num, StringHolder validation_text, short[] trg_exkey_id,
			String[] trg_exkey_val, String[] ref_param_name, int[] ref_param_max_age, short[] ref_par_exkeys,
			short[] ref_exkey_id, String[] ref_para_exkey_val) throws ApplicationException
	{
		server.lds.lds(lds_id);
		statCalc().c_val_formula_text(lds_id, calc_param_id, calc_operation, trigger_param_name, trg_exkey_num, ref_par_num,
				ref_exkey_num, validation_text, trg_exkey_id, trg_exkey_val, ref_param_name, ref_param_max_age,
				ref_par_exkeys, ref_exkey_id, ref_para_exkey_val);
	}

	/**
	 * w_bm_sdt: inserts a calculated parameter into an LDS folder (function flag 0) or updates it,
	 * if it was not updated since the client read it.
	 */
	public void w_bm_sdt(Call call) throws ApplicationException
	{
		ldsFolder(call.i("lds_id"), call.i("folder_id"));
		Record record = SpaceAdminStandIn.save(calcParams, call, "calc_param_id", calcParams.isEmpty() ? 1 : calcParams.lastKey() + 1);
		server.revisions.written(call, RevisionArea.TYPE_CALC_PARAM, record.id(), 0, record);
		Map<String, Object> row = Rows.keyed(Rows.with(record), record.get("trg_exkey_id"), record.get("trg_exkey_val"));
		server.db.save("T_CALC_PARAM_DEF", row, "CALC_PARAM_ID");
		server.db.saveRows("T_CALC_REF_PARAM_DEF", row, "ref_param_name", "CALC_PARAM_ID");
	}

	/** Deletes the rows of a calculated parameter from the database. */
	void unwrite(Record record)
	{
		server.db.delete("T_CALC_PARAM_DEF", record, "CALC_PARAM_ID");
		server.db.delete("T_CALC_REF_PARAM_DEF", record, "CALC_PARAM_ID");
	}

	/** w_bm_gdt: the details of a calculated parameter, as they are or as a revision of it kept them */
	public void w_bm_gdt(Call call) throws ApplicationException
	{
		call.load(server.revisions.at(RevisionArea.TYPE_CALC_PARAM, call.i("calc_param_id"), 0, call.s("revision_id"),
				SpaceAdminStandIn.get(calcParams, call.i("calc_param_id"), "calculated parameter")));
	}

	/** w_bm_del: deletes a calculated parameter, if it was not updated since the client read it */
	public void w_bm_del(Call call) throws ApplicationException
	{
		Record record = SpaceAdminStandIn.unchanged(calcParams, call.i("calc_param_id"), call.i("inp_updated"), "calculated parameter");
		calcParams.remove(record.id());
		unwrite(record);
	}

	/**
	 * w_ilfo_bm_gch: the calculated parameters of an LDS folder that the user may read, each with
	 * its first reference parameter.
	 */
	public void w_ilfo_bm_gch(Call call) throws ApplicationException
	{
		int folder = ldsFolder(call.i("lds_id"), call.i("folder_id")).id();
		List<Record> result = new ArrayList<Record>();
		for (Record record : calcParams.values())
		{
			if (record.id("folder_id") == folder
					&& SpaceAdminStandIn.visible(record, call.str("inp_owner"), (int[]) call.in("inp_perm_domain_id")))
			{
				result.add(record);
			}
		}
		call.list(result);
		String[] references = new String[result.size()];
		for (int i = 0; i < references.length; i++)
		{
			String[] names = (String[]) result.get(i).get("ref_param_name");
			references[i] = names.length > 0 ? names[0] : "";
		}
		call.out("ref_param_name", references);
	}
}
