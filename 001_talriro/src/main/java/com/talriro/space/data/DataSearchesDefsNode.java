/*
 * Holds the search definitions of one lds as a fixed node in the navigator tree.
 * getChildPrototypes builds one empty definition per search type for creating new searches.
 * getChildren loads the saved definitions from the application server once, deserializes each
 * stored search and caches the list until forgetDetails. keepSearchAlive holds up to a configured
 * number of definitions in a ring buffer and resets the result set of the one it pushes out.
 */
package com.talriro.space.data;

import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.octet_sequence_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.SpaceProperties;
import com.talriro.space.navigator.NavigatorProperties;
import com.talriro.space.qr.data.DataQuery;
import com.talriro.space.search.CalcParamSearch;
import com.talriro.space.search.ChartSearch;
import com.talriro.space.search.MPCSearch;
import com.talriro.space.search.QuerySearch;
import com.talriro.space.search.RepDefSearch;
import com.talriro.space.search.SampleSearch;
import com.talriro.space.search.SpaceSearch;
import com.talriro.space.search.SpecSearch;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.Division;
import com.talriro.ua.IOwnedObject;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.ua.User;
import com.talriro.utility.Localizer;
import com.talriro.utility.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.UserException;

/**
 * A <code>FixedNode</code> acting as a container of the
 * <code>DataSearchDefinition</code>s.
 * 
 */
public final class DataSearchesDefsNode extends FixedNode {

	private static Logger log4j = Logger.getLogger(DataSearchesDefsNode.class);

	/**
	 * Definitions whose result sets stay loaded; the size is fixed at construction.
	 */
	private SearchesShiftBuffer searchesBuffer;

	
	/**
	 * Default constructor.
	 * 
	 */
	public DataSearchesDefsNode() {
		this(ClassIdentifiers.CLASS_DESC_DATA_SEARCH_DEFS_NODE);
	}

	public DataSearchesDefsNode(String pLabel) {
		super(pLabel);
		setId(FixedNodeId.SEARCHES_NODE_ID.getId());
		
		// The buffer size is the configured maximum of live searches, or 1 when no navigator
		// properties are available.
		int dim = 1;
		NavigatorProperties spaceProps = SpaceProperties.getNavigatorProperties();
		if (spaceProps != null) {
			dim = spaceProps.getMaxSearchesAlive();
		}
		searchesBuffer = new SearchesShiftBuffer(dim);
	}

	public String getClassIdent() {
		return "DataSearchesDefsNode";
	}

	public String getClassLabel() {
		return ClassIdentifiers.CLASS_DESC_DATA_SEARCH_DEFS_NODE;
	}

	public PermissionObject getPermissionObject() {
		return new PermissionObject("SPACE_DataSearchesDefsNode", new Permission[] { PermissionAdapter.READ_PERMISSION, PermissionAdapter.CREATE_CHILDREN_PERMISSION });
	}

	/**
	 * Each prototype gets the parent lds id, all divisions, the current user as owner and author,
	 * and the parent's division. It is marked as cached so its details are not fetched from the
	 * server. Sample, channel and query prototypes also get the login name and the read divisions
	 * of their target objects. The list order is sample, channel, spec, calc param, MPC, query,
	 * report definition.
	 */
	public List<DataObject> getChildPrototypes() {
		List<Division> allDivisions = getPermissionAdapter().getAllDivisions();
		List<DataObject> v = new ArrayList<DataObject>();
		
		int ldsId = getParentLds().getId();

		// /////////////////////////////
		// create prototype for Sample Search definition
		SampleSearch ss = new SampleSearch();
		ss.setLdsId(ldsId);
		ss.setAllDivisions(allDivisions);
		ss.setLoginName(getCurrentUser().getLoginName());
		
		ss.setReadDivisionsCH(new DataSPCChannel().getReadDivisions());
		ss.setReadDivisionsCKC(new DataCKC().getReadDivisions());
		
		
		DataSearchSampleDefinition searchSampleDefinition = new DataSearchSampleDefinition(ss);
		searchSampleDefinition.setOwner(getCurrentUser());
		searchSampleDefinition.setDivision(((IOwnedObject) getParent()).getDivision());
		searchSampleDefinition.setAuthor(getCurrentUser().getLoginName());
		searchSampleDefinition.setDetailsCached(true);
		searchSampleDefinition.setParent(this);
		v.add(searchSampleDefinition);

		// /////////////////////////////
		// create prototype for Spc Channel search definition
		ChartSearch cs = new ChartSearch();
		cs.setLdsId(ldsId);
		cs.setAllDivisions(allDivisions);
		cs.setLoginName(getCurrentUser().getLoginName());
		
		cs.setReadDivisionsCH(new DataSPCChannel().getReadDivisions());
		cs.setReadDivisionsCKC(new DataCKC().getReadDivisions());

		DataSearchChannelDefinition searchChannelDefinition = new DataSearchChannelDefinition(cs);
		searchChannelDefinition.setOwner(getCurrentUser());
		searchChannelDefinition.setDivision(((IOwnedObject) getParent()).getDivision());
		searchChannelDefinition.setAuthor(getCurrentUser().getLoginName());
		searchChannelDefinition.setDetailsCached(true);
		searchChannelDefinition.setParent(this);
		v.add(searchChannelDefinition);
		
		// /////////////////////////////
		// create prototype for Spec search definition
		SpecSearch sps = new SpecSearch();
		sps.setLdsId(ldsId);
		sps.setAllDivisions(allDivisions);

		DataSearchSpecDefinition searchSpecDefinition = new DataSearchSpecDefinition(sps);
		searchSpecDefinition.setOwner(getCurrentUser());
		searchSpecDefinition.setDivision(((IOwnedObject) getParent()).getDivision());
		searchSpecDefinition.setAuthor(getCurrentUser().getLoginName());
		searchSpecDefinition.setDetailsCached(true);
		searchSpecDefinition.setParent(this);
		v.add(searchSpecDefinition);
		
		CalcParamSearch cps = new CalcParamSearch();
		cps.setLdsId(ldsId);
		cps.setAllDivisions(allDivisions);
		
		DataSearchCalcParamDefinition searchCalcParamDefinition = new DataSearchCalcParamDefinition(cps);
		searchCalcParamDefinition.setOwner(getCurrentUser());
		searchCalcParamDefinition.setDivision(((IOwnedObject) getParent()).getDivision());
		searchCalcParamDefinition.setAuthor(getCurrentUser().getLoginName());
		searchCalcParamDefinition.setDetailsCached(true);
		searchCalcParamDefinition.setParent(this);
		v.add(searchCalcParamDefinition);
		
		MPCSearch mpcs = new MPCSearch();
		mpcs.setLdsId(ldsId);
		mpcs.setAllDivisions(allDivisions);
		
		DataSearchMPCDefinition searchMPCDef = new DataSearchMPCDefinition(mpcs);
		searchMPCDef.setOwner(getCurrentUser());
		searchMPCDef.setDivision(((IOwnedObject) getParent()).getDivision());
		searchMPCDef.setAuthor(getCurrentUser().getLoginName());
		searchMPCDef.setDetailsCached(true);
		searchMPCDef.setParent(this);
		v.add(searchMPCDef);
		
		// /////////////////////////////
		// create prototype for Query search definition
		QuerySearch qds = new QuerySearch();
		qds.setLdsId(ldsId);
		qds.setAllDivisions(allDivisions);
		qds.setLoginName(getCurrentUser().getLoginName());
		
		qds.setReadDivisionsQuery(new DataQuery().getReadDivisions());

		DataSearchQueryDefinition searchQueryDefinition = new DataSearchQueryDefinition(qds);
		searchQueryDefinition.setOwner(getCurrentUser());
		searchQueryDefinition.setDivision(((IOwnedObject) getParent()).getDivision());
		searchQueryDefinition.setAuthor(getCurrentUser().getLoginName());
		searchQueryDefinition.setDetailsCached(true);
		searchQueryDefinition.setParent(this);
		v.add(searchQueryDefinition);
		
		RepDefSearch rds = new RepDefSearch();
		rds.setLdsId(ldsId);
		rds.setAllDivisions(allDivisions);
		
		DataSearchRepDef searchRepDefinition = new DataSearchRepDef(rds);
		searchRepDefinition.setOwner(getCurrentUser());
		searchRepDefinition.setDivision(((IOwnedObject) getParent()).getDivision());
		searchRepDefinition.setAuthor(getCurrentUser().getLoginName());
		searchRepDefinition.setDetailsCached(true);
		searchRepDefinition.setParent(this);
		v.add(searchRepDefinition);

		return v;
	}

	public List<DataObject> getChildren() throws UserException {
		// A cached list is returned unchanged. Otherwise the old children are cleared and
		// reloaded, so the first call after forgetDetails goes to the server.
		if (isChildrenCached()) {
			return children;
		}
		children.clear();

		int lds_id = getParentLds().getId();

		/* owner of the searches */
		String inp_owner = getCurrentUser().getLoginName();

		// retrieve permission domains
		int[] inp_perm_domain_id = new DataSearchSampleDefinition(new SampleSearch()).getReadDivisions();

		// The domain count is passed as a short alongside the array itself.
		short perm_num = (short) inp_perm_domain_id.length;

		/* results */
		ShortHolder search_num = new ShortHolder();
		// The server call fills these out-holders. Every sequence is indexed in parallel by the
		// search position, from 0 to search_num - 1.
		long_sequenceHolder search_def_id = new long_sequenceHolder();
		string_sequenceHolder search_def_name = new string_sequenceHolder();
		string_sequenceHolder search_def_desc = new string_sequenceHolder();
		short_sequenceHolder object_type = new short_sequenceHolder();
		string_sequenceHolder key_value = new string_sequenceHolder();
		octet_sequence_sequenceHolder search_condition = new octet_sequence_sequenceHolder();
		string_sequenceHolder owner = new string_sequenceHolder();
		string_sequenceHolder author = new string_sequenceHolder();
		long_sequenceHolder created = new long_sequenceHolder();
		long_sequenceHolder updated = new long_sequenceHolder();
		string_sequenceHolder updated_by = new string_sequenceHolder();
		long_sequenceHolder perm_domain_id = new long_sequenceHolder();

		// call server
		SpaceServersWrapper.getAppServer().getFunctions().w_srch_gch(lds_id, inp_owner, perm_num, search_num, inp_perm_domain_id, search_def_id, search_def_name, search_def_desc, object_type, key_value, search_condition, owner, author, created, updated, updated_by, perm_domain_id);

		// generate data objects
		DataObject tmpSearchDef = null;
		SpaceSearch ss = null;
		// A failed or unknown entry is skipped without stopping the loop, and only built
		// definitions are added to children.
		for (int i = 0; i < search_num.value; i++) {
			try {
				ss = (SpaceSearch) Utilities.deserializeFromByteArrayNoEx(search_condition.value[i]);
				// When deserializing the stored condition gives null, the entry is logged with its
				// bytes and left out.
				if (ss == null) {
					log4j.warn("SpaceSearch object is null for search_condition.value[" + i + "] = " + Arrays.asList(search_condition.value[i]));
				} else {
					ss.setLoginName(getCurrentUser().getLoginName());
					// The numeric object type picks the concrete class, and the cast in each case
					// assumes the stored object matches its type code. An unknown type gives null
					// and is logged at debug level only.
					ProxySubTypeSearch proxySubtype = ProxySubTypeSearch.getProxySubType(object_type.value[i]);
					if (proxySubtype != null) {
						switch (proxySubtype) {
						// Chart and sample searches get the current read divisions of channels and
						// CKCs before they are wrapped.
						case CHART_SEARCH:
							((ChartSearch) ss).setReadDivisionsCH(new DataSPCChannel().getReadDivisions());
							((ChartSearch) ss).setReadDivisionsCKC(new DataCKC().getReadDivisions());
							tmpSearchDef = new DataSearchChannelDefinition((ChartSearch) ss);
							break;
						case SAMPLE_SEARCH:
							((SampleSearch) ss).setReadDivisionsCH(new DataSPCChannel().getReadDivisions());
							((SampleSearch) ss).setReadDivisionsCKC(new DataCKC().getReadDivisions());
							tmpSearchDef = new DataSearchSampleDefinition((SampleSearch) ss);
							break;
						case SPEC_SEARCH:
							tmpSearchDef = new DataSearchSpecDefinition((SpecSearch) ss);
							break;
						case CALC_PARAM_SEARCH:
							tmpSearchDef = new DataSearchCalcParamDefinition((CalcParamSearch) ss);
							break;
						case MPC_SEARCH:
							tmpSearchDef = new DataSearchMPCDefinition((MPCSearch) ss);
							break;
						case QUERY_SEARCH:
							((QuerySearch)ss).setReadDivisionsQuery(new DataQuery().getReadDivisions());
							tmpSearchDef = new DataSearchQueryDefinition((QuerySearch) ss);
							break;
						case REP_DEF_SEARCH:
							tmpSearchDef = new DataSearchRepDef((RepDefSearch) ss);
							break;
						// continue moves to the next entry, so nothing after the switch runs for a
						// type without a definition class.
						default:
							// unsupported search type: skip it
							continue;
						}
						// Settings common to all types come after the switch. The search is tied
						// to the current lds and divisions, and the definition takes its metadata
						// from position i of each sequence.
						List<Division> allDivisions = getPermissionAdapter().getAllDivisions();
						ss.setLdsId(getParentLds().getId());
						ss.setAllDivisions(allDivisions);
						tmpSearchDef.setParent(this);
						tmpSearchDef.setDivision(perm_domain_id.value[i]);
						tmpSearchDef.setOwner(new User(owner.value[i]));
						tmpSearchDef.setAuthor(author.value[i]);
						// Server times are seconds and Date takes milliseconds, so a value of 60
						// becomes 60000. The long literal makes the product long arithmetic.
						tmpSearchDef.setCreated(new Date(created.value[i] * 1000L));
						tmpSearchDef.setUpdated(new Date(updated.value[i] * 1000L));
						tmpSearchDef.setUpdatedBy(updated_by.value[i]);
						tmpSearchDef.setName(search_def_name.value[i]);
						tmpSearchDef.setId(search_def_id.value[i]);
						tmpSearchDef.setDescription(search_def_desc.value[i]);

						children.add(tmpSearchDef);
					} else {
						log4j.debug("ProxySubTypeSearch not found for id = " + object_type.value[i]);
					}
				}
			} catch (IllegalArgumentException e) {
				// An IllegalArgumentException while building one entry shows an error dialog with
				// that search id. The entry is not added and the loop goes on.
				JOptionPane.showMessageDialog(Navigator.getNavigator(), Localizer.localize(this, "msg.error_fetching_data_for_empty_search", "Error fetching data for search with ID ={0}\nAn empty search will be created, if possible, of the same type", search_def_id.value[i]), CommonLocalizedTexts.getErrFetchDataLabel(), JOptionPane.ERROR_MESSAGE);
			}
		}
		// The cache flag and childrenSize are set only after the whole loop, even when entries
		// were skipped.
		setChildrenCached(true);
		childrenSize = children.size();
		return children;
	}

	public String[] getColumnHeaders() {
		return ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_DEFS_NODE;
	}

	public Object getColumnValue(int pIndex) {
		// Only index 0 is defined. Any other index returns a fixed text instead of throwing.
		if (pIndex == 0) {
			return ClassIdentifiers.CLASS_DESC_DATA_SEARCH_DEFS_NODE;
		} else {
			return "wrong index";
		}
	}

	/**
	 * The node itself cannot be edited, removed, viewed or bookmarked.
	 */
	public boolean isEditable() {
		return false;
	}

	public boolean isRemoveable() {
		return false;
	}
	
	public boolean isViewable() {
		return false;
	}
	
	public boolean isBookmarkable() {
		return false;
	}
	
	public boolean acceptChild(IHierarchy child) {
		// Only search definitions whose parent is already this node are accepted.
		// getChildPrototypes and getChildren arrange this by calling setParent(this).
		if (child instanceof DataSearchDefinition == false) {
			return false;
		}
		if (child.getParent().equals(this)) {
			return true;
		} else {
			return false;
		}
	}

	public Division getDivision() {
		// The node has no division of its own and reports its parent's, which must be an
		// IOwnedObject.
		return ((IOwnedObject) getParent()).getDivision();
	}

	/*
	 * Forgets the cached details and empties the buffer of kept-alive searches
	 */
	public void forgetDetails() {
		super.forgetDetails();
		// Clearing only drops the references; resetResultSet is not called on the removed entries.
		searchesBuffer.clear();
	}

	void keepSearchAlive(DataSearchDefinition srcDef) {
		// Once the buffer is full, each new definition evicts the oldest one.
		searchesBuffer.put(srcDef);
	}

	/**
	 * A fixed-size ring buffer: idx is the slot to overwrite next, cycling from 0 to length - 1.
	 */
	private static class SearchesShiftBuffer {

		private DataSearchDefinition[] buffer;
		private int idx = 0;

		SearchesShiftBuffer(int dimension) {
			buffer = new DataSearchDefinition[dimension];
		}

		/**
		 * Presence is tested by identity, so an equal but distinct object takes a new slot. With
		 * size 2, putting A, B, then C writes C over A in slot 0, calls resetResultSet on A and
		 * leaves idx at 1. Putting B again then changes nothing.
		 */
		void put(DataSearchDefinition newSrcDef) {
			// first we need to check if it exists already:
			for (int i = 0; i < buffer.length; i++) {
				if (buffer[i] == newSrcDef) {
					return; // already in buffer
				}
			}

			DataSearchDefinition removedSrcDef = buffer[idx];
			buffer[idx] = newSrcDef;
			idx++;
			idx %= buffer.length;

			// The evicted entry is reset only after the new one is stored, so a reset definition
			// is no longer in the buffer.
			if (removedSrcDef != null) {
				removedSrcDef.resetResultSet();
			}

		}

		void clear() {
			Arrays.fill(buffer, null);
			idx = 0;
		}

	}

}
