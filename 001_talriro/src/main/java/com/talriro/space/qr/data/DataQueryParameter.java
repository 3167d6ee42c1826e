/*
 * Represents one query parameter node in a navigator tree. It holds a unit, a calc-raw flag, a
 * LimitTable of control limits and alarms, and a fixed-scale-limits string. Details load lazily:
 * getLimits, isCalcRawFlag and clone call fetchDetailsExt first, and fetchDetails fills every
 * field from a single w_pr_gdt call on the QR admin server, then marks the details cached. insert
 * and update both go through setDetails, which flattens the LimitTable into one w_pr_sdt call with
 * flag 0 or 1 and stores the timestamp the server returns. Each server call finds the owning
 * template two levels up the parent chain, so the object must be attached to the tree first.
 */
package com.talriro.space.qr.data;

import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.core.AttributiveChart;
import com.talriro.space.core.Limit;
import com.talriro.space.core.LimitTable;
import com.talriro.space.data.DataObject;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.utility.nr.NrException;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.omg.CORBA.DoubleHolder;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.UserException;

/**
 * DataQueryParameter.java<p>
 * Instances of this class represent Parameters inside QueryTemplates inside
 * hierarchies in the tree of a Navigator GUI.
 * @see DataQueryTemplate
 */
public class DataQueryParameter extends DataObject {

	/**
	 * Shared logger, used for failed asymptotic limit calculations and for rejected null
	 * LimitTables.
	 */
	private   static Logger        log4j                         = Logger.getLogger(DataQueryParameter.class);

	/**
	 * Only read and written through setQTId/getQTId. The server calls in this class take the
	 * template id from getQueryTemplate instead of this field.
	 */
	private   int                  qTId                          = -1;
	          /**
	           * Package-private, so classes in the same package can change it directly. It is sent
	           * to the server as "Y" or "N".
	           */
	          boolean              calcRawFlag                   = true;
	private   String               parameterUnit                 = "";
	/**
	 * Starts as an empty table so getters never see null before details are fetched. setLimits
	 * replaces it only with a non-null table.
	 */
	private   LimitTable           limits                        = new LimitTable();
	/**
	 * Stays null until it is set. getFixedScaledLimits substitutes a placeholder in that case.
	 */
	private   String               fixedScaledLimits;
	/**
	 * Defaults to false, which gives the full column count.
	 */
	private   boolean              smallTable;


	/**
	 * Creates the empty object.
	 */
	public DataQueryParameter() {
		this("", "");
	}


	/**
	 * Creates an object with given par label and unit.
	 * @param pLabel  this is the label/name of this parameter
	 * @param unit    the unit of this parameter
	 */
	public DataQueryParameter(String pLabel, String unit) {
		super(pLabel);
		setUnit(unit);
		// The flags are enabled according to whether AttributiveChart treats the constructor's
		// unit as attributive. A unit loaded later by fetchDetails does not repeat this step.
		limits.enableAllButMasterFlag(AttributiveChart.isAttributive(unit));
	}


	public String getClassIdent() {
		return "DataQueryParameter";
	}


	public String getClassLabel() {
		return ClassIdentifiers.CLASS_DESC_DATA_QUERY_PARAMETER;
	}


	public PermissionObject getPermissionObject() {
		return new PermissionObject("SPACE_DataQueryTemplate",
																									new Permission[] { PermissionAdapter.READ_PERMISSION,
																																		PermissionAdapter.WRITE_PERMISSION,
																																		PermissionAdapter.DELETE_PERMISSION,
																																		PermissionAdapter.CREATE_CHILDREN_PERMISSION,
																																		PermissionAdapter.DELETE_CASCADE_PERMISSION
																																	});
	}


	public List<DataObject> getChildPrototypes() {
		return null;
	}

	/**
	 * Details are fetched first so the copy carries loaded values. The copy is then marked cached,
	 * so it will not refetch and overwrite edits made to it. It also receives a clone of the
	 * LimitTable rather than a reference to this object's table.
	 */
	public DataQueryParameter clone() {
		fetchDetailsExt();
		DataQueryParameter obj2 = (DataQueryParameter)super.clone();
		obj2.setParent(getParent());
		obj2.setChildrenCached(isChildrenCached());
		obj2.setDetailsCached(true);
		obj2.setLimits(getLimits().clone());
		return obj2;
	}


	public boolean equals(Object obj) {
		// A null argument or one of another type is unequal. Otherwise both the superclass check
		// and matching name and unit must hold.
		if(obj == null || !(obj instanceof DataQueryParameter))
			return false;

		DataQueryParameter dqp = (DataQueryParameter)obj;
		return super.equals(dqp) && getName().equals(dqp.getName()) && parameterUnit.equals(dqp.getUnit());
	}


	public int hashCode() {
		// Uses only name and unit, which equal objects share, so it stays consistent with equals.
		// Example: name "A" (hash 65) with unit "" (hash 0) gives 65*37+0 = 2405.
		return getName().hashCode() * 37 + parameterUnit.hashCode();
	}

	/**
	 * Delegates to the given hierarchy's own update. Nothing about this object is written here.
	 */
	public void update(IHierarchy clone) throws UserException {
		clone.update();
	}

	/**
	 * Deletes the DataQueryParameter with the given Time/Param_name/qt_id
	 * combination from the database.
	 *
	 * @throws UserException
	 */
	public void delete() throws org.omg.CORBA.UserException {
		// The database row is keyed on whole seconds, so the millisecond part of the timestamp is
		// dropped before the int cast.
		int updated              = (int)(getUpdated().getTime() / 1000);
		String parameter_name    = getName();
		// The template id is read through the parent chain. A parameter that is not attached to a
		// template has no valid id here.
		int qt_id                = getQueryTemplate().getId();

		SpaceServersWrapper.getQrAdminServer().getFunctions().w_pr_del(updated, parameter_name, qt_id);
	}

	//--------------------------------------------------------------------------------------------

	private boolean setDetails(short function_flag) throws org.omg.CORBA.UserException {
		// Nothing in the method changes this value; failures surface as the thrown UserException
		// instead.
		boolean                   retval = true;

		LimitTable                limTbl = getLimits();

		// IN PARAMETERS:---------------------------------------------
		int qt_id                 = getQueryTemplate().getId();
		String parameter_name     = getName();
		String author             = getCurrentUser().getLoginName();
		// An insert (flag 0) sends 0. An update sends the current timestamp in seconds. In both
		// cases the server writes the new timestamp back into the IntHolder.
		int updatedVal            = (int) (function_flag == 0 ? 0 : getUpdated().getTime() / 1000);
		IntHolder updated         = new IntHolder(updatedVal);
		String updated_by         = getCurrentUser().getLoginName();
		String parameter_unit     = parameterUnit;
		String calc_raw_flag      = calcRawFlag ? "Y" : "N";
		String limit_enable       = limTbl.getLimitEnableString();
		String eng_limit          = limTbl.getEngLimitString();
		// Only index 0 of each multi-level limit is stored. fetchDetails reads it back as a
		// single-element array.
		Limit lim                 = limTbl.getMvLimit(0);
		double ext_mv_lcl         = lim.getLow();
		double ext_mv_center      = lim.getNominal();
		double ext_mv_ucl         = lim.getHigh();
		lim                       = limTbl.getRawLimit();
		double ext_raw_lcl        = lim.getLow();
		double ext_raw_center     = lim.getNominal();
		double ext_raw_ucl        = lim.getHigh();
		lim                       = limTbl.getSigmaLimit(0);
		double ext_sigma_lcl      = lim.getLow();
		double ext_sigma_center   = lim.getNominal();
		double ext_sigma_ucl      = lim.getHigh();
		lim                       = limTbl.getRangeLimit(0);
		double ext_range_lcl      = lim.getLow();
		double ext_range_center   = lim.getNominal();
		double ext_range_ucl      = lim.getHigh();
		lim                       = limTbl.getEwmaMvLimit();
		double ext_ewma_mv_lcl    = lim.getLow();
		double ext_ewma_mv_center = lim.getNominal();
		double ext_ewma_mv_ucl    = lim.getHigh();
		lim                       = limTbl.getMaMvLimit();
		double ext_ma_mv_lcl      = lim.getLow();
		double ext_ma_mv_center   = lim.getNominal();
		double ext_ma_mv_ucl      = lim.getHigh();
		lim                       = limTbl.getEwmaSLimit();
		double ewma_s_lcl         = lim.getLow();
		double ewma_s_center      = lim.getNominal();
		double ewma_s_ucl         = lim.getHigh();
		lim                       = limTbl.getEwmaRLimit();
		double ewma_r_lcl         = lim.getLow();
		double ewma_r_center      = lim.getNominal();
		double ewma_r_ucl         = lim.getHigh();
		lim                       = limTbl.getMsMvLimit();
		double ext_ms_mv_lcl      = lim.getLow();
		double ext_ms_mv_center   = lim.getNominal();
		double ext_ms_mv_ucl      = lim.getHigh();
		lim                       = limTbl.getMvAlarm(0);
		double mv_lal             = lim.getLow();
		double mv_ual             = lim.getHigh();
		lim                       = limTbl.getRawAlarm();
		double raw_lal            = lim.getLow();
		double raw_ual            = lim.getHigh();
		lim                       = limTbl.getSigmaAlarm(0);
		double sigma_lal          = lim.getLow();
		double sigma_ual          = lim.getHigh();
		lim                       = limTbl.getRangeAlarm(0);
		double range_lal          = lim.getLow();
		double range_ual          = lim.getHigh();
		double ext_mv_sigma_tot   = limTbl.getMvSigmaTot();
		double ext_ms_mv_sigma    = limTbl.getMsMvSigma();
		double sigma_of_s         = limTbl.getSigmaOfS();
		double sigma_of_r         = limTbl.getSigmaOfR();
		double mv_lcl_offset      = limTbl.getMvLclOffset();
		double mv_ucl_offset      = limTbl.getMvUclOffset();
		double ewma_lcl_offset    = limTbl.getEwmaLclOffset();
		double ewma_ucl_offset    = limTbl.getEwmaUclOffset();
		double ma_mv_lcl_offset   = limTbl.getMaMvLclOffset();
		double ma_mv_ucl_offset   = limTbl.getMaMvUclOffset();
		// Goes through the getter, so a null field is sent as the default placeholder string.
		String fixed_scale_limits = getFixedScaledLimits();

		//actual call:
		SpaceServersWrapper.getQrAdminServer().getFunctions().w_pr_sdt(function_flag, qt_id, parameter_name, author, updated,
																									updated_by, parameter_unit, calc_raw_flag, limit_enable,
																									eng_limit, ext_mv_lcl, ext_mv_center, ext_mv_ucl,
																									ext_raw_lcl, ext_raw_center, ext_raw_ucl, ext_sigma_lcl,
																									ext_sigma_center, ext_sigma_ucl, ext_range_lcl,
																									ext_range_center, ext_range_ucl, ext_ewma_mv_lcl,
																									ext_ewma_mv_center, ext_ewma_mv_ucl, ext_ma_mv_lcl,
																									ext_ma_mv_center, ext_ma_mv_ucl, ewma_s_lcl, ewma_s_center,
																									ewma_s_ucl, ewma_r_lcl, ewma_r_center, ewma_r_ucl,
																									ext_ms_mv_lcl, ext_ms_mv_center, ext_ms_mv_ucl, mv_lal,
																									mv_ual, raw_lal, raw_ual, sigma_lal, sigma_ual, range_lal,
																									range_ual, ext_mv_sigma_tot, ext_ms_mv_sigma, sigma_of_s,
																									sigma_of_r, mv_lcl_offset, mv_ucl_offset, ewma_lcl_offset,
																									ewma_ucl_offset, ma_mv_lcl_offset, ma_mv_ucl_offset,
																									fixed_scale_limits);

		// The server returns seconds, which are multiplied by 1000L as a long to avoid int
		// overflow. For example, a returned value of 1000 becomes Date(1000000). Only an insert
		// sets the created time.
		if( function_flag == 0 ) setCreated(new Date(updated.value*1000L));
		setUpdated(new Date(updated.value*1000L));
		// Records the local login name, not a value returned by the server.
		setUpdatedBy(getCurrentUser().getLoginName());

		return retval;
	}


	/**
	 * Inserts this DataQueryParameter into the database.
	 *
	 * @throws UserException if anything goes wrong
	 */
	public void insert() throws org.omg.CORBA.UserException {
		// Flag 0 selects the insert path in setDetails and the server stored procedure.
		setDetails((short)0);
	}


	/**
	 * Updates the details/values of this object in the database.
	 *
	 * @throws UserException if anything goes wrong
	 */
	public void update() throws org.omg.CORBA.UserException {
		// Flag 1 selects the update path, which sends the stored timestamp.
		setDetails((short)1);
	}


	public void fetchDetails() throws org.omg.CORBA.UserException {
		// Once the details are cached, later calls return at once. Server-side changes are only
		// seen after the cached flag is cleared.
		if(isDetailsCached()) {
			return;
		}
		// Empty holders that the server fills as out-parameters of w_pr_gdt.
		IntHolder                 	updated          = new IntHolder();
		StringHolder              	updated_by       = new StringHolder();
		StringHolder              	parameter_unit   = new StringHolder();
		StringHolder              	calc_raw_flag    = new StringHolder();
		StringHolder              	limit_enable     = new StringHolder();
		StringHolder              	eng_limit        = new StringHolder();
		DoubleHolder              	ext_mv_lcl       = new DoubleHolder();
		DoubleHolder              	ext_mv_center    = new DoubleHolder();
		DoubleHolder              	ext_mv_ucl       = new DoubleHolder();
		DoubleHolder              	ext_raw_lcl      = new DoubleHolder();
		DoubleHolder              	ext_raw_center   = new DoubleHolder();
		DoubleHolder              	ext_raw_ucl      = new DoubleHolder();
		DoubleHolder              	ext_sigma_lcl    = new DoubleHolder();
		DoubleHolder              	ext_sigma_center = new DoubleHolder();
		DoubleHolder              	ext_sigma_ucl    = new DoubleHolder();
		DoubleHolder              	ext_range_lcl    = new DoubleHolder();
		DoubleHolder              	ext_range_center = new DoubleHolder();
		DoubleHolder              	ext_range_ucl    = new DoubleHolder();
		DoubleHolder              	ext_ewma_mv_lcl    = new DoubleHolder();
		DoubleHolder              	ext_ewma_mv_center = new DoubleHolder();
		DoubleHolder              	ext_ewma_mv_ucl    = new DoubleHolder();
		DoubleHolder              	ext_ma_mv_lcl    = new DoubleHolder();
		DoubleHolder              	ext_ma_mv_center = new DoubleHolder();
		DoubleHolder              	ext_ma_mv_ucl    = new DoubleHolder();
		DoubleHolder              	ewma_s_lcl       = new DoubleHolder();
		DoubleHolder              	ewma_s_center    = new DoubleHolder();
		DoubleHolder              	ewma_s_ucl       = new DoubleHolder();
		DoubleHolder              	ewma_r_lcl       = new DoubleHolder();
		DoubleHolder              	ewma_r_center    = new DoubleHolder();
		DoubleHolder              	ewma_r_ucl       = new DoubleHolder();
		DoubleHolder              	ext_ms_mv_lcl      = new DoubleHolder();
		DoubleHolder              	ext_ms_mv_center    = new DoubleHolder();
		DoubleHolder              	ext_ms_mv_ucl    = new DoubleHolder();
		DoubleHolder              	mv_lal           = new DoubleHolder();
		DoubleHolder              	mv_ual           = new DoubleHolder();
		DoubleHolder              	raw_lal          = new DoubleHolder();
		DoubleHolder              	raw_ual          = new DoubleHolder();
		DoubleHolder              	sigma_lal        = new DoubleHolder();
		DoubleHolder              	sigma_ual        = new DoubleHolder();
		DoubleHolder              	range_lal        = new DoubleHolder();
		DoubleHolder              	range_ual        = new DoubleHolder();
		DoubleHolder              	ext_mv_sigma_tot = new DoubleHolder();
		DoubleHolder              	ext_ms_mv_sigma    = new DoubleHolder();
		DoubleHolder              	sigma_of_s       = new DoubleHolder();
		DoubleHolder              	sigma_of_r       = new DoubleHolder();
		DoubleHolder              	mv_lcl_offset    = new DoubleHolder();
		DoubleHolder              	mv_ucl_offset    = new DoubleHolder();
		DoubleHolder              	ewma_lcl_offset  = new DoubleHolder();
		DoubleHolder              	ewma_ucl_offset  = new DoubleHolder();
		DoubleHolder              	ma_mv_lcl_offset = new DoubleHolder();
		DoubleHolder              	ma_mv_ucl_offset = new DoubleHolder();
		StringHolder              	fixed_scale_limits  = new StringHolder();

		int qt_id = getQueryTemplate().getId();
		String parameter_name = getName();
		// If this call throws, the method exits before setDetailsCached, so the next call retries
		// the fetch.
		SpaceServersWrapper.getQrAdminServer().getFunctions().w_pr_gdt(qt_id, parameter_name,
					updated, updated_by, parameter_unit, calc_raw_flag, limit_enable, eng_limit,
					ext_mv_lcl, ext_mv_center, ext_mv_ucl, ext_raw_lcl, ext_raw_center,
					ext_raw_ucl, ext_sigma_lcl, ext_sigma_center, ext_sigma_ucl, ext_range_lcl,
					ext_range_center, ext_range_ucl, ext_ewma_mv_lcl, ext_ewma_mv_center, ext_ewma_mv_ucl,
					ext_ma_mv_lcl, ext_ma_mv_center, ext_ma_mv_ucl, ewma_s_lcl, ewma_s_center,
					ewma_s_ucl, ewma_r_lcl, ewma_r_center, ewma_r_ucl, ext_ms_mv_lcl, ext_ms_mv_center, ext_ms_mv_ucl,
					mv_lal, mv_ual, raw_lal, raw_ual, sigma_lal, sigma_ual, range_lal, range_ual,
					ext_mv_sigma_tot, ext_ms_mv_sigma, sigma_of_s, sigma_of_r, mv_lcl_offset, mv_ucl_offset,
					ewma_lcl_offset, ewma_ucl_offset, ma_mv_lcl_offset, ma_mv_ucl_offset, fixed_scale_limits);

		setUpdated(new Date(updated.value*1000L));
		setUpdatedBy(updated_by.value);
		// The stored unit replaces whatever was passed to the constructor. The attributive flags
		// set in the constructor are not recomputed.
		setUnit(parameter_unit.value);  // the real unit is only taken from the DQP's details.
		// Only the exact value "Y" yields true; any other string yields false.
		setCalcRawFlag(calc_raw_flag.value.equals("Y"));

		limits.setLimitEnable(limit_enable.value);
		limits.setEngLimit(eng_limit.value);
		// Fixed-scale use is switched off every time details are loaded.
		limits.setUseFxs(false);
		// Each stored value is wrapped in a one-element array, matching the index-0 values that
		// setDetails sends.
		limits.setMvLimit(new double[] {ext_mv_lcl.value}, ext_mv_center.value, new double[] {ext_mv_ucl.value});
		limits.setSigmaLimit(new double[] {ext_sigma_lcl.value}, new double[] {ext_sigma_center.value}, new double[] {ext_sigma_ucl.value});
		limits.setRangeLimit(new double[] {ext_range_lcl.value}, new double[] {ext_range_center.value}, new double[] {ext_range_ucl.value});
		limits.setRawLimit(ext_raw_lcl.value, ext_raw_center.value, ext_raw_ucl.value);
		limits.setMvAlarm(new double[] {mv_lal.value}, new double[] {mv_ual.value});
		limits.setRawAlarm(raw_lal.value, raw_ual.value);
		limits.setSigmaAlarm(new double[] {sigma_lal.value}, new double[] {sigma_ual.value});
		limits.setRangeAlarm(new double[] {range_lal.value}, new double[] {range_ual.value});
		limits.setEwmaMvLimit(ext_ewma_mv_lcl.value, ext_ewma_mv_center.value, ext_ewma_mv_ucl.value);
		limits.setMaMvLimit(ext_ma_mv_lcl.value, ext_ma_mv_center.value, ext_ma_mv_ucl.value);
		limits.setEwmaSLimit(ewma_s_lcl.value, ewma_s_center.value, ewma_s_ucl.value);
		limits.setEwmaRLimit(ewma_r_lcl.value, ewma_r_center.value, ewma_r_ucl.value);
		limits.setMsMvLimit(ext_ms_mv_lcl.value, ext_ms_mv_center.value, ext_ms_mv_ucl.value);
		// These two sigma components are not part of the stored record, so they are reset to zero
		// on every load.
		limits.setMvSigmaE(0);
		limits.setMvSigmaL(0);
		limits.setMvSigmaTot(ext_mv_sigma_tot.value);
		limits.setMsMvSigma(ext_ms_mv_sigma.value);
		limits.setSigmaOfS(sigma_of_s.value);
		limits.setSigmaOfR(sigma_of_r.value);
		limits.setMvLclOffset(mv_lcl_offset.value);
		limits.setMvUclOffset(mv_ucl_offset.value);
		limits.setEwmaLclOffset(ewma_lcl_offset.value);
		limits.setEwmaUclOffset(ewma_ucl_offset.value);
		limits.setMaMvLclOffset(ma_mv_lcl_offset.value);
		limits.setMaMvUclOffset(ma_mv_ucl_offset.value);
		// The chart design is taken from the parent template before the asymptotic limits are
		// computed, which may depend on it.
		limits.setChartDesignInfo(getQueryTemplate().getRefChartDesign());  // takes the chart design of the parent DQT
		try {
			limits.calculateAsymptoticLimits();
		} catch (NrException e) {
			// A calculation failure is only logged as a warning. The remaining details are still
			// set and the object is still marked cached.
			log4j.warn("", e);
		}
		setFixedScaledLimits(fixed_scale_limits.value);

		// Set last, after every field has been filled. This point is reached only if the server
		// call returned normally.
		setDetailsCached(true);
	}


	public Object getColumnValue(int col) {
		// Columns 0 to 5 map to name, unit, author, created, updated and updated-by.
		switch(col) {
			case 0 : return getName();
			case 1 : return getUnit();
			case 2 : return getAuthor();
			case 3 : return getCreated();
			case 4 : return getUpdated();
			case 5 : return getUpdatedBy();
		}
		// Any other index returns this text instead of throwing an exception.
		return "wrong index";
	}

	/**
	 * QueryParameters are atomic tree items, i.e. they can never
	 * have any children.
	 *
	 * @return always <code>false</code>
	 */
	public boolean isParent() {
		// Parameters are leaves, so the tree never tries to expand them.
		return false;
	}

	/**
	 * Retrieves the QueryTemplate this parameter belongs to.
	 *
	 * @return the embedding QueryTemplate
	 */
	public DataQueryTemplate getQueryTemplate() {
		IHierarchy obj = getParent();
		// The template is the grandparent. If the parent is null, null is returned; a grandparent
		// of another type makes the cast throw ClassCastException.
		if(obj != null)
			obj = obj.getParent();
		return (DataQueryTemplate)obj;
	}

	/**
	 * This sets the unit to newUnit
	 */
	public void setUnit(String newUnit) {
		parameterUnit = newUnit;
	}


	/**
	 * This yields the current parameter unit.
	 */
	public String getUnit() {
		return parameterUnit;
	}


	/**
	 * This sets the query template id
	 */
	public void setQTId(int newQTId) {
		qTId = newQTId;
	}

	/**
	 * This yields the query template id
	 */
	public int getQTId() {
		return qTId;
	}

	/**
	 * This sets the "calcRawFlag" for this parameter
	 */
	public void setCalcRawFlag(boolean newFlag) {
		calcRawFlag = newFlag;
	}

	/**
	 * This yields the "calcRawFlag" for this parameter. Note, that calcRawFlag is normally
	 * cached, only on request dynamically loaded upon demand.
	 */
	public boolean isCalcRawFlag() {
		// The flag is loaded with the other details before it is returned, so the field default is
		// not mistaken for the stored value.
		fetchDetailsExt();
		return calcRawFlag;
	}


	public int getColumnCount() {
		// A small table shows only name and unit. Otherwise the column count follows the length of
		// the shared column-name array.
		if(smallTable)
			return 2;
		return ClassIdentifiers.DATA_FIELDS_DATA_PARAMETERS_NODE.length;
	}


	/**
	 * true reduces the column count of this QueryParameter to two columns
	 * (name and unit).
	 * @param newSmallTable  whether this object displays smallTable
	 */
	public void setSmallTable(boolean newSmallTable) {
		smallTable = newSmallTable;
	}


	public boolean isSmallTable() {
		return smallTable;
	}


	public String getColumnName(int c) {
		// An index outside that array throws ArrayIndexOutOfBoundsException.
		return ClassIdentifiers.DATA_FIELDS_DATA_PARAMETERS_NODE[c];
	}

	public int getDefaultColumnWidth(int c) {
		// Column 0 gets 300 and every other column gets 100, so the c == 1 branch gives the same
		// result as the default.
		if(c == 0) return 300;
		if(c == 1) return 100;
		return 100;
	}

	public boolean isBookmarkable() {
		return false;
	}

	/**
	 * This gets the LimitTable of this parameter's details. This
	 * is cached, but the details are also fetched if necessary, in order
	 * to avoid returning null.
	 */
	public LimitTable getLimits() {
		// Fetching details first makes sure the table returned holds the stored limits rather than
		// the empty initial table.
		fetchDetailsExt();
		return limits;
	}

	/**
	 * This sets this parameter's LimitTable with the given parameter.
	 * @param lt  if this is null, no effect at all
	 */
	public void setLimits(LimitTable lt) {
		if(lt == null) {
			// A null table is logged and ignored, so the existing table stays in place.
			log4j.error("Error: DataQuery.setLimits called with null parameter!!");
			return;
		}
		limits = lt;
	}


	/**
	 * Returns the fixed scaled limits saved with this parameter.
	 */
	public String getFixedScaledLimits() {
		if(fixedScaledLimits == null) {
			// The placeholder is assigned to the field, so the next insert or update sends it to
			// the server.
			fixedScaledLimits = "-;-;-;-;-;-;-;-;-;-;-;-;-;-;-;-;-;-;";
		}
		return fixedScaledLimits;
	}


	/**
	 * Sets the fixed scaled limits for this parameter.
	 * @param fsLimits  the new fixed scaled limits
	 */
	public void setFixedScaledLimits(String fsLimits) {
		fixedScaledLimits = fsLimits;
	}

}
