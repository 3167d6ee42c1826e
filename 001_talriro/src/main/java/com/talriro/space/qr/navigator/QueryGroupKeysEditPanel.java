/*
 * Lets the user choose which queries and channel/CKC descriptions belong to a query group, using a
 * two-table add/move component: the left table holds the group, and the right table holds the
 * candidates. setQueriesAndKeys must run first. It records the template's key ids and names,
 * builds the component from a prototype row, and fills the left table from the group's queries.
 * Each time the component fires its external-dialog event, actionPerformed rebuilds the right
 * table from every query plus the channels returned by the server browse call i_chbrws. Rows
 * already on the left, or channels that fail the template match, are left out. getQueriesInGroup
 * reads the final selection back.
 */
package com.talriro.space.qr.navigator;

import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.jfc.utility.ColumnFilter;
import com.talriro.jfc.utility.ColumnSettings;
import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.TableAddMovePanel;
import com.talriro.jfc.utility.TableFilter;
import com.talriro.jfc.utility.TableSettings;
import com.talriro.jfc.utility.customerFields.CustomField;
import com.talriro.space.core.UnsupportedHashCodeException;
import com.talriro.space.data.CustomFieldsManager;
import com.talriro.space.data.DataChannelExkey;
import com.talriro.space.data.DataExkeyValueExclude;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DataSPCChannel;
import com.talriro.space.qr.data.DataQuery;
import com.talriro.space.qr.data.DataQueryParameter;
import com.talriro.space.qr.data.DataQueryTemplate;
import com.talriro.space.qr.data.QueryTypeFilter;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.utility.CamVector;
import com.talriro.utility.ExceptionWrapper;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;
import com.talriro.utility.TextUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * Panel to display a {@link DataQueryGroup}'s keys. This controller uses the
 * {@link TableAddMovePanel} to provide adding queries to a group and removing
 * them from it.
 * 
 */
final class QueryGroupKeysEditPanel extends JPanel
		implements ActionListener
{

	private static final long		serialVersionUID			= 0;

	/**
	 * Children of the template's parameters node, loaded in setQueriesAndKeys; when the checkbox
	 * is ticked their names become the parameter filter of the server browse.
	 */
	private List<DataObject>		parameterPool				= new ArrayList<DataObject>();

	/**
	 * When selected, call_i_chbrws sends the names from parameterPool as the WHERE parameter list;
	 * when cleared it sends an empty list.
	 */
	private JCheckBox				cb							= (JCheckBox) Localizer
																	.localizeButton(
																			QueryGroupKeysEditPanel.class,
																			"cb.only_param_from_pool", //$NON-NLS-1$
																			new LocalizedMenuText(
																					"Add only parameters from pool", (char) 0, "", "", 7)); //$NON-NLS-1$

	private TableAddMovePanel<ChannelQueryTableEntry>	tamp;
	private CamVector<ChannelQueryTableEntry>	leftDataVector				= new CamVector<ChannelQueryTableEntry>();

	private DataQueryTemplate					qt;
	/**
	 * Parallel arrays in template key order: key i is shown in column 6+i of every row. They must
	 * be filled before any row is built, because initFilters, getColumnCount and the column names
	 * read them.
	 */
	int[]										qtExkeyIds;
	String[]									qtExkeyNames;

	private CamVector<DataQuery>				allQueries;

	/**
	 * Maps each displayed column header to the server attribute suffix that call_i_chbrws turns
	 * into a FILTER_ attribute name.
	 */
	private Map<String,String>						dbColNames;	// the names of the columns for this table used in the WHERE clause for i_chbrws



	/**
	 * One settings object shared by every row through getTableSettings.
	 */
	static TableSettings					ts							= new TableSettings(null, null, 3, null, null, null);

	static CustomField[] cfs;

	/**
	 * Loads the custom fields for the channel object type once per class load; a UserException
	 * leaves an empty array, so rows then show only the fixed and key columns.
	 */
	static
	{
		ts.setRowHeight(null);
		try {
			cfs = CustomFieldsManager.getCustomFields( CustomFieldsManager.OBJ_TYPE_SPC_CHANNEL );
		} catch (UserException e) {			
			cfs = new CustomField[0];
		}
	}

	/**
	 * Formats zero-based ids for server column names, e.g. key id 3 becomes "02" and gives
	 * "+exval_02".
	 */
	final static DecimalFormat					TWO_DIGITS					= new DecimalFormat("00"); //$NON-NLS-1$

	/**
	 * Red is used for channel/CKC rows and black for query rows, as chosen in getColumnSettings.
	 */
	private static ColumnSettings				columnSettings1				= new ColumnSettings("_default_", Color.red); //$NON-NLS-1$
	private static ColumnSettings				columnSettings2				= new ColumnSettings("_default_", Color.black); //$NON-NLS-1$
	
	private final static int				TAMP_FLAGS					= 917; 

	QueryGroupKeysEditPanel()
	{
	}

	/**
	 * Builds the table panel for the given query template and fills the left
	 * table with the queries already in the group.
	 * @param qt_ the query template
	 * @param queriesAll all queries that may be offered
	 * @param queriesInGroup the queries currently in the group
	 */
	void setQueriesAndKeys(DataQueryTemplate qt_, CamVector<DataQuery> queriesAll, CamVector<DataQuery> queriesInGroup)
	{
		// CREATE COLUMN (=> KEY NAMES) LIST
		// CREATE ROW ENTRIES FOR TABLE (-> CHANNELS + QUERIES!) FOR LEFT VECTOR (SELECTED QUERIES)

		this.qt = qt_;
		this.allQueries = queriesAll;

		// Clearing first keeps rows from an earlier call out of the left table.
		leftDataVector.removeAllElements();
		
		// The key arrays are filled before the prototype is created, since a row sizes its filter
		// array from qtExkeyIds.
		CamVector<DataExkeyValueExclude> k = qt.getExkeyVector();
		qtExkeyIds	 = new int[k.size()];
		qtExkeyNames = new String[k.size()];
		int i;
		for (i=0; i<k.size(); i++)
		{
			qtExkeyIds[i]   = k.get(i).getId();
			qtExkeyNames[i] = k.get(i).getName();
		}
		
		// The prototype wraps an empty CKC description with 50 custom-field slots, because
		// initCfValues indexes by custom-field id minus one. Its column names also give the
		// header-to-server mapping stored in dbColNames.
		ChannelQueryTableEntry prototype = new ChannelQueryTableEntry( new DataCKCDescr(null, null, null, 0, 0, null, new CamVector<DataChannelExkey>(), new String[50] ));
		dbColNames = prototype.getDbColumnMappings();				
		// The same prototype serves as the template for both the left and the right table.
		tamp = new TableAddMovePanel<ChannelQueryTableEntry>(TAMP_FLAGS, prototype, prototype );
		
		this.setLayout(new BorderLayout());
		tamp.setLeftTitle(Localizer.localize(this, "label.queries_in_group", "Queries in Group")); //$NON-NLS-1$
		tamp.setRightTitle(Localizer.localize(this, "label.available_items", "Available Items")); //$NON-NLS-1$
		tamp.setLeftTablePreferredSize(new Dimension(600, 170));
		tamp.setRightTablePreferredSize(new Dimension(800, 400));
		JPanel jp = new JPanel();
		jp.setLayout(new FlowLayout(7));
		jp.add(cb);
		this.add(tamp, BorderLayout.CENTER);
		this.add(jp, BorderLayout.NORTH);
		// Registering here is what makes actionPerformed refill the right table.
		tamp.addOpenExternalDialogListener(this);

		for (i=0; i<queriesInGroup.size(); i++)
		{
			leftDataVector.add(new ChannelQueryTableEntry(queriesInGroup.get(i)));
		}

		try
		{
			// CORBA exceptions from reading the parameters node are rethrown unchecked through
			// ExceptionWrapper.
			parameterPool = qt.getParametersNode().getChildren();
		} catch (SystemException e)
		{
			throw new ExceptionWrapper(e);
		} catch (UserException e)
		{
			throw new ExceptionWrapper(e);
		}
		// The left vector is handed over only after it has been filled with the group's queries.
		tamp.setLeftDataVector(leftDataVector);
	}	

	/**
	 * 
	 * @return the objects (queries or CKC descriptions) in the left table
	 */
	List<Object> getQueriesInGroup()
	{
		// The result holds DataQuery objects for existing queries and DataCKCDescr objects for
		// added channels, so callers must tell the two apart.
		List<Object> queries = new ArrayList<Object>(leftDataVector.size());
		for (int i=0; i<leftDataVector.size(); i++)
		{
			ChannelQueryTableEntry	cqte = leftDataVector.get(i);
			queries.add(cqte.getObject());
		}
		return queries;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e)
	{
		// The candidate list is rebuilt from scratch each time, including a server round trip.
		tamp.setRightDataVector(this.getFilteredVector());
	}

	
	private CamVector<DataCKCDescr> call_i_chbrws() throws Exception
	{
		// Builds the input arrays from the template, the checkbox and the left table's column
		// filters, then calls the server browse. It unpacks the flat output sequences into one
		// description per channel (CKC id 0), each followed by one description per CKC of that
		// channel.
		int lds_id = qt.getLdsId();
		String inp_owner = qt.getCurrentUser().getLoginName();
		String channel_type = "N"; //$NON-NLS-1$
		IntHolder ckc_num_l2 = new IntHolder();

		IntHolder recnum_ckc = new IntHolder();
		IntHolder ckc_exkey_fnum = new IntHolder();
		IntHolder tot_ch_exkeys_l2 = new IntHolder();
		IntHolder tot_ch_exclvals_l2 = new IntHolder();

		int[] perm_domain_id = new DataSPCChannel().getReadDivisions();

		List<DataExkeyValueExclude> v = qt.getDefinedExkeys();
		List<DataExkeyValueExclude> v2 = qt.getExcludeVector();

		// WHERE EXKEYS
		short[] whe_exkey_id = new short[v.size()];
		short[] whe_exkey_vcnt = new short[v.size()];
		CamVector<String> excludeValues = new CamVector<String>();
		// For each defined key found in the template's exclude vector, the count is the negated
		// number of values split from the first excluded-value string. Otherwise a filter other
		// than "*" gives a positive count, and "*" leaves 0. All values are appended to one flat
		// list in key order. For example, if "A,B" splits into 2 the count is 2, and an exclusion
		// "X" gives -1.
		for (int i = 0; i < v.size(); i++)
		{
			DataChannelExkey exclude = null;
			DataChannelExkey dce = v.get(i);
			int excludeIndex = v2.indexOf(dce);
			if (excludeIndex != -1)
				exclude = v2.get(excludeIndex);

			whe_exkey_id[i] = dce.getId();
			if (exclude != null)
			{
				whe_exkey_vcnt[i] = (short) -TextUtilities.stringIntoVector(
						exclude.getExcludedValues().get(0), ",", excludeValues);
			} else if (!dce.getFilter().equals("*")) //$NON-NLS-1$
			{
				whe_exkey_vcnt[i] = (short) TextUtilities.stringIntoVector(
						dce.getFilter(), ",", excludeValues); //$NON-NLS-1$
			}
		}
		String[] whe_exkey_value = TextUtilities
				.vectorToArray(excludeValues);

		// WHERE PARAMETER
		String[] whe_parameter_name; 

		// The parameter names are sent only when the checkbox is ticked.
		if (cb.isSelected())
		{
			whe_parameter_name = new String[parameterPool.size()];
			for (int i = 0; i < parameterPool.size(); i++)
			{
				DataQueryParameter dqp = (DataQueryParameter) parameterPool.get(i);
				whe_parameter_name[i] = dqp.getName();
			}
		} else
		{
			whe_parameter_name = new String[0];
		}

		// FORMAT BACK VARS
		long_sequenceHolder ch_id = new long_sequenceHolder();
		string_sequenceHolder parameter_name = new string_sequenceHolder();
		string_sequenceHolder parameter_unit = new string_sequenceHolder();
		long_sequenceHolder perm_domain_id_rcv = new long_sequenceHolder();
		string_sequenceHolder owner = new string_sequenceHolder();
		string_sequenceHolder ch_name = new string_sequenceHolder();
		string_sequenceHolder ch_descr = new string_sequenceHolder();
		string_sequenceHolder ch_state = new string_sequenceHolder();
		string_sequenceHolder active = new string_sequenceHolder();
		long_sequenceHolder folder_id = new long_sequenceHolder();
		string_sequenceHolder author = new string_sequenceHolder();
		long_sequenceHolder created = new long_sequenceHolder();
		long_sequenceHolder updated = new long_sequenceHolder();
		string_sequenceHolder updated_by = new string_sequenceHolder();
		short_sequenceHolder norm_type = new short_sequenceHolder();
		short_sequenceHolder num_ch_exkeys = new short_sequenceHolder();
		short_sequenceHolder num_ch_exclvals = new short_sequenceHolder();
		short_sequenceHolder ckcnum = new short_sequenceHolder();
		long_sequenceHolder ckc_id = new long_sequenceHolder();
		string_sequenceHolder folder_name = new string_sequenceHolder();

		string_sequenceHolder ckc_name = new string_sequenceHolder();
		string_sequenceHolder ckc_description = new string_sequenceHolder();
		string_sequenceHolder ckc_state = new string_sequenceHolder();
		string_sequenceHolder ckc_exkey_filter = new string_sequenceHolder();

		short_sequenceHolder exkey_id = new short_sequenceHolder();
		string_sequenceHolder exkey_filter = new string_sequenceHolder();
		short_sequenceHolder exkey_id_excl = new short_sequenceHolder();
		string_sequenceHolder exclude_value = new string_sequenceHolder();

		IntHolder cf_num = new IntHolder();

		string_sequenceHolder cf_values = new string_sequenceHolder();
		
		ColumnFilter filter = null;
		String filterStr = null;
		// Each column filter of the left table becomes an attribute pair if its column has a
		// server mapping and its value is non-empty and not "*". For example, a value "ab" on the
		// Name column gives "FILTER_+ch_name" = "ab".
		CamVector<ColumnFilter> columnFilters = tamp.getLeftViewPanel()
				.getTableView().getFilter().getActualTableFilter()
				.getColumnFilters();
		ArrayList<String> alAttrName = new ArrayList<String>();
		ArrayList<String> alAttrValue = new ArrayList<String>();
		for (int i = 0; i < columnFilters.size(); i++)
		{
			filter = columnFilters.get(i);
			String dbCol = dbColNames.get(filter.getColumnName());
			if (dbCol == null || filter.getFilterValue() == null)
				continue;

			filterStr = filter.getFilterValue().toString();
			if (filterStr.length() > 0 && !"*".equals(filterStr)) //$NON-NLS-1$
			{
				alAttrName.add("FILTER_"+dbCol); //$NON-NLS-1$
				alAttrValue.add(filter.getFilterValue().toString());
			}
		}
		String[] whe_attr_name = alAttrName
				.toArray(new String[0]);
		String[] whe_attr_value = alAttrValue
				.toArray(new String[0]);
		// Each count passed as a short is the length of the matching input array that follows.
		SpaceServersWrapper.getAltServer().getFunctions().i_chbrws(lds_id,
				inp_owner, channel_type, "Y", //$NON-NLS-1$
				(short) perm_domain_id.length, (short) whe_exkey_id.length,
				(short) whe_exkey_value.length,
				(short) whe_parameter_name.length, (short) whe_attr_name.length,
				ckc_num_l2, tot_ch_exkeys_l2, tot_ch_exclvals_l2, recnum_ckc,
				ckc_exkey_fnum, cf_num, perm_domain_id, whe_exkey_id,
				whe_exkey_vcnt, whe_exkey_value, whe_parameter_name,
				whe_attr_name, whe_attr_value, ch_id,
				parameter_name, parameter_unit, perm_domain_id_rcv, owner,
				ch_name, ch_descr, ch_state, ckcnum, folder_name,
				active, folder_id, author, created, updated, updated_by,
				norm_type, num_ch_exkeys, num_ch_exclvals, exkey_id,
				exkey_filter, exkey_id_excl, exclude_value, ckc_id,
				ckc_name, ckc_description, ckc_state, ckc_exkey_filter,
				cf_values);
		CamVector<DataCKCDescr> result = new CamVector<DataCKCDescr>();
		int s;
		int k;
		int l;
		int exkeyCntr = 0;
		int ckcIndex = 0;
		int ckcFilterIndex = 0; // counter for used ckc_filters
		// exkeyCntr, ckcIndex and ckcFilterIndex run across all channels, because the server
		// returns keys, CKC fields and CKC filters as flat sequences rather than per channel.
		for (s = 0; s < ckc_num_l2.value; s++)
		{
			CamVector<DataChannelExkey> exk = new CamVector<DataChannelExkey>(num_ch_exkeys.value[s]);
			for (k = 0; k < num_ch_exkeys.value[s]; k++)
			{
				DataChannelExkey dce = new DataChannelExkey(
						exkey_id.value[exkeyCntr],
						exkey_filter.value[exkeyCntr]);
				dce.setFilterAvail(true);
				exk.add(dce);
				exkeyCntr++;

			}
			
			String[] cfValues = new String[50];
			// Custom-field values come 50 per channel, so channel 2 takes cf_values[100..149].
			System.arraycopy(cf_values.value, s*50, cfValues, 0, cfValues.length);
			
			DataCKCDescr ckc = new DataCKCDescr(ch_name.value[s], parameter_name.value[s], parameter_unit.value[s], ch_id.value[s], 0, ch_state.value[s], exk, cfValues);
			result.add(ckc);
			for (l = 0; l < ckcnum.value[s]; l++)
			{
				// Each CKC starts from a copy of its channel's keys. Every "*" key is replaced by
				// a clone carrying the next CKC filter value, so the channel's own keys stay
				// unchanged. The bound check stops replacing once the values run out.
				CamVector<DataChannelExkey> exk2 = new CamVector<DataChannelExkey>(exk);
				for (k = 0; k < exk2.size(); k++)
				{
					DataChannelExkey key = exk2.get(k);
					if (key.getFilter().equals("*") //$NON-NLS-1$
							&& ckcFilterIndex < ckc_exkey_filter.value.length)
					{
						key = key.clone();
						key.setFilter(ckc_exkey_filter.value[ckcFilterIndex++]);
						exk2.setElementAt(key, k);
					}
				}
				// An empty CKC state falls back to the channel's state.
				String ckcState = ckc_state.value[ckcIndex];
				ckc = new DataCKCDescr(ckc_name.value[ckcIndex],
						parameter_name.value[s], parameter_unit.value[s],
						ch_id.value[s], ckc_id.value[ckcIndex], 
						"".equals(ckcState) ? ch_state.value[s] : ckcState, //$NON-NLS-1$
						exk2, cfValues); 
				ckcIndex++;
				result.add(ckc);
			}
		
		}
		return result;
	}

	
	
	/**
	 * @return the queries and channels/CKCs not yet in the left table
	 */

	private CamVector<ChannelQueryTableEntry> getFilteredVector()
	{
		// The wait cursor is reset on both the success path and the exception path.
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		CamVector<ChannelQueryTableEntry> v = new CamVector<ChannelQueryTableEntry>();
		ChannelQueryTableEntry entry = null;
		// add queries
		for (int i = 0; i < allQueries.size(); i++)
		{
			entry = new ChannelQueryTableEntry(allQueries.get(i));
			if(!leftDataVector.contains(entry))
				v.add(entry);
		}
		// add channels
		try
		{
			CamVector<DataCKCDescr> availableChannels = 
										call_i_chbrws();
			DataCKCDescr ckc = null;
			for (int h = 0; h < availableChannels.size(); h++)
			{
				ckc = availableChannels.get(h);
				// Channels are offered only when they match the template and are not already on
				// the left.
				if (match(ckc, qt))
				{
					entry = new ChannelQueryTableEntry(ckc);
					if(!leftDataVector.contains(entry))
						v.add(entry);
				}
			}
		} catch (Exception e)
		{
			this.setCursor(Cursor.getDefaultCursor());
			throw new ExceptionWrapper(e);
		}
		this.setCursor(Cursor.getDefaultCursor());
		return v;
	}
	
	void dispose()
	{
		// Releases every reference, so no other method of this panel can be used afterwards. The
		// listener is removed before the component is disposed.
		this.qt = null;
		this.allQueries = null;
		this.cb = null;
		this.parameterPool = null;
		this.tamp.removeOpenExternalDialogListener(this);
		this.tamp.dispose();
		this.tamp = null;
		this.leftDataVector.clear();
		this.leftDataVector = null;
		this.parameterPool = null;
	}

	/**
	 * Checks CKC against QueryTemplate
	 * @param ckcDescr the CKC
	 * @return <code>true</code> if CKC contains all key combinations
	 * defined by query template and no query of the template uses it yet
	 */
	static boolean match(DataCKCDescr ckcDescr, DataQueryTemplate qt) throws UserException
	{
		// first check ckcDescr CKCs against qt filter
		if (!DataQueryTemplate.matchCKC(qt.getExkeyArray(), ckcDescr.exkeys))
			return false;
		
		//check queries against CKCs
		List<DataObject> v = qt.getQueriesNode().getChildren();
		int i;
		// Rejects the CKC when any query of the template already uses the same channel id and CKC
		// id. Channel-level descriptions carry CKC id 0.
		for (i=0; i<v.size(); i++)
		{
			DataQuery q = (DataQuery)v.get(i);		
			if (q.getChId()==ckcDescr.chId && q.getCkcId()==ckcDescr.ckcId)
				return false;
		}
		
		return true;
	}

	
	/**
	 * for internal use
	 */
	static ColumnSettings getColumnSettings(boolean forQuery)
	{
		// true (a query row) gives the black settings and false gives the red ones.
		return forQuery ? columnSettings2 : columnSettings1; 
	}






	/**
	 * Table row wrapping either a DataQuery or a DataCKCDescr. It is an inner class because its
	 * column layout reads the enclosing panel's key arrays and the static custom fields.
	 */
	private class ChannelQueryTableEntry extends DefaultCamTableEntry
	{
		private Integer	chId, ckcId;
		private String	name, type, paramName, state;
		private Object	object;
		private String[]	filters;
		/**
		 * One slot per loaded custom field, in the order of cfs.
		 */
		private String[] cfValues = new String[cfs.length];

		ChannelQueryTableEntry(DataCKCDescr ckcDescr)
		{
			this.object = ckcDescr;
			this.chId = ckcDescr.chId;
			this.ckcId = ckcDescr.ckcId;
			this.name = ckcDescr.name;
			this.type = ckcDescr.getTypeString();
			this.paramName = ckcDescr.parameterName;
			// A null state stays null and shows as an empty cell.
			if (ckcDescr.state != null)
				this.state = ckcDescr.state.toString();
			this.initFilters(ckcDescr.exkeys, null);
			this.initCfValues(ckcDescr.cfValues);
		}

		ChannelQueryTableEntry(DataQuery query)
		{  
			this.object = query;
			// Channel and CKC ids are set only for channel-based queries; otherwise they stay
			// null. Query equality uses the query id, so it does not need them.
			if (query.isChannelBasedQuery())
			{
				this.chId = query.getChId();
				this.ckcId = query.getCkcId();
			}
			this.name = query.getName();
			this.type = query.getTypeString();
			this.paramName = query.getParameter().getName();
			this.state = query.getChState();
			// For a query, the template's defined keys supply any filter the query itself lacks.
			this.initFilters(query.getExkeyVector(), query.getQueryTemplate().getDefinedExkeys());
			if (query.isChannelBasedQuery())
			{
				this.initCfValues(query.getCFValues());
			}
		}
		
		/**
		 * For template key i, the first key with the same id supplies the filter and is removed
		 * from a working copy, so the caller's list is untouched. Without a match, the template
		 * filter is used if given, else null. E.g. ids [1,2], keys [(2,"x")] and template
		 * [(1,"*")] give ["*","x"].
		 */
		private void initFilters(List<DataChannelExkey> keys, List<DataExkeyValueExclude> qtFilters)
		{
			this.filters = new String[qtExkeyIds.length];
			int i = 0;
			int j = 0;
			int exkeyId = 0;
			String filtStr = null;
			keys = new CamVector<DataChannelExkey>(keys);
			for (i = 0; i < qtExkeyIds.length; i++)
			{
				filtStr = null;
				exkeyId = qtExkeyIds[i];
				for (j = 0; j < keys.size(); j++)
				{
					if (keys.get(j).getId() == exkeyId)
					{
						filtStr = keys.get(j).getFilter();
						keys.remove(j);
						break;
					}
				}
				
				if ((filtStr == null) && qtFilters != null)
				{
					for (j = 0; j < qtFilters.size(); j++)
					{
						if (qtFilters.get(j).getId() == exkeyId)
						{
							filtStr = qtFilters.get(j).getFilter();
							break;
						}
					}
				}
				filters[i] = filtStr;
			}
		}
		
		private void initCfValues(String[] allCfValues)
		{
			int i = 0;
			int cfIdResSetColIdx;
			
			for (i=0; i<cfs.length; i++)
			{
				// Custom-field id n reads slot n-1 of the full value row, e.g. id 3 reads index 2.
				cfIdResSetColIdx = cfs[i].getId()-1;
				this.cfValues[i] = allCfValues[cfIdResSetColIdx];
			}
		}

		public int getColumnCount()
		{
			// Six fixed columns, then one per template key, then one per custom field; 2 keys and
			// 1 field give 9.
			return 6 + qtExkeyIds.length + cfs.length;
		}

		
		public Object getColumnValue(int c)
		{
			// Returns an empty cell for a row without a wrapped object.
			if (object == null)
				return ""; //$NON-NLS-1$
			
			switch (c)
			{
			case 0:
				return chId;
			case 1:
				return ckcId;
			case 2:
				return name;
			case 3:
				return type;
			case 4:
				return paramName;
			case 5:
				return state;
			default:
				// Columns past the fixed six map first to key filters and then to custom fields.
				// With 2 keys, column 8 gives c=2, which is not below 2, and then c=0, the first
				// custom field.
				c -= 6;
				if (c >= 0 && c < filters.length)
					return filters[c];
				c -= qtExkeyIds.length;				
				return cfValues[c];
			}
		}

		@Override
		public String getColumnName(int c)
		{
			switch (c)
			{
			case 0:
				return Localizer.localize(this, "label.ch_id", "Ch Id"); //$NON-NLS-1$
			case 1:
				return Localizer.localize(this, "label.ckc_id", "CKC Id"); //$NON-NLS-1$
			case 2:
				return Localizer.localize(this, "label.name", "Name"); //$NON-NLS-1$
			case 3:
				return Localizer.localize(this, "label.typ", "Typ"); //$NON-NLS-1$
			case 4:
				return Localizer.localize(this, "label.parameter", "Parameter"); //$NON-NLS-1$
			case 5:
				return Localizer.localize(this, "label.ch_state", "Ch State"); //$NON-NLS-1$
			default:
				c -= 6;
				// The custom-field header appends " (CF)" and must match the key used in
				// getDbColumnMappings.
				if (c >= 0 && c < qtExkeyIds.length)
					return qtExkeyNames[c];
				else
					return cfs[c-qtExkeyIds.length].getName()+" (CF)"; //$NON-NLS-1$
				
			}
		}

		public int getDefaultColumnWidth(int c)
		{
			// Shares 690 pixels among the non-id columns with a floor of 80, while the two id
			// columns get 50. 2 keys and 1 field give 690/6=115; 10 keys give 53, raised to 80.
			int width = 690 / (qtExkeyIds.length + cfs.length + 3);
			if(width < 80)
				width = 80;
			switch (c)
			{
			case 0:
			case 1:
				return 50;
			default:
				return width;
			}
		}

		public boolean equals(Object o)
		{
			// Rows holding different object classes are never equal. Queries compare by id and CKC
			// descriptions by channel and CKC id. contains in getFilteredVector relies on this to
			// hide rows already on the left.
			if(!(o instanceof QueryGroupKeysEditPanel.ChannelQueryTableEntry))
				return false;
			
			ChannelQueryTableEntry en = (ChannelQueryTableEntry) o;
			if (!en.object.getClass().equals(this.object.getClass()))
				return false;
		    
		    if(this.object instanceof DataQuery)
		    	return ((DataQuery)this.object).getId() == ((DataQuery)en.object).getId();
		    
		    return this.chId.intValue() == en.chId.intValue() && this.ckcId.intValue() == en.ckcId.intValue();
		}
		
		/**
		 * @see java.lang.Object#hashCode()
		 */
		public int hashCode()
		{
			// UnsupportedHashCodeException.throwIfEnabled is called before deferring to the
			// superclass, which is not based on the fields that equals compares.
			UnsupportedHashCodeException.throwIfEnabled();
			return super.hashCode();
		}
		
		/**
		 * @see java.lang.Object#toString()
		 */
		public String toString()
		{
			// Identity-based text, independent of the wrapped object.
			return this.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(this)); //$NON-NLS-1$
		}
		
		/**
		 * @return the object
		 */
		Object getObject()
		{
			return object;
		}
		
		public TableSettings getTableSettings()
		{			
			return ts;
		}
		
		public ColumnSettings getColumnSettingsFor(int c)
		{
			// The colour is chosen by row kind, the same for every column.
			return getColumnSettings(this.object instanceof DataQuery);
		}

		public TableFilter getTableFilter()
		{
			TableFilter tableFilter = new TableFilter();
			// One query-type filter bound to the type column (index 3), enabled and not editable,
			// given the enclosing panel.
			QueryTypeFilter rf = new QueryTypeFilter(true, true, QueryGroupKeysEditPanel.this);
			rf.setColumnName(getColumnName(3));
			rf.setEditable(false);
			rf.setEnabled(true);			
			
			tableFilter.addColumnFilter(rf);
			return tableFilter;
		}		
		
		Map<String,String> getDbColumnMappings()
		{
			// Keys are the localized headers from getColumnName, so they match what the filters
			// report. Key columns map to "+exval_" with the zero-based key id in two digits, and
			// custom fields map to "cf_value_" in the same way.
			HashMap<String,String> columnNames = new HashMap<String,String>();
			columnNames.put(this.getColumnName(2), "+ch_name"); //$NON-NLS-1$
			columnNames.put(this.getColumnName(4), "+parameter_name"); //$NON-NLS-1$
			columnNames.put(this.getColumnName(5), "ch_state"); //$NON-NLS-1$
			for (int i=0; i<qtExkeyIds.length; i++)
				columnNames.put(qtExkeyNames[i], "+exval_" + QueryGroupKeysEditPanel.TWO_DIGITS.format(qtExkeyIds[i]-1) ); //$NON-NLS-1$
			for (int i=0; i<cfs.length; i++)
				columnNames.put(cfs[i].getName() + " (CF)", "cf_value_" + QueryGroupKeysEditPanel.TWO_DIGITS.format(cfs[i].getId() - 1) );				 //$NON-NLS-1$
			
			return columnNames;
		}
	}
}
