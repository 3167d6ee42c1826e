package com.talriro.space.qr.data;

import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.data.BmFixedNode;
import com.talriro.space.data.DataChannelExkey;
import com.talriro.space.data.DataExkeyValueExclude;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.ProxySubType;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.Division;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.ua.User;
import com.talriro.utility.CamVector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.UserException;

/**
 * Class DataParametersNode extends <code>DataObject</code> and holds the
 * parameters of a query template.
 */
public class DataParametersNode extends DataObject {
//---------------------------------------------------------------------------
// 	Public Constants
//---------------------------------------------------------------------------

	public static final int QUERY_PARAMETERS_NODE_ID = -2;

//---------------------------------------------------------------------------
// 	Constructors
//---------------------------------------------------------------------------

	/**
	 * Constructs a DataParametersNode.
	 */
    public DataParametersNode() {
        this("");
    }

	/**
	 * Constructs a DataParametersNode for given label.
	 */
    public DataParametersNode(String pLabel) {
        super(pLabel);
		// Every instance gets the same fixed id.
		setId(QUERY_PARAMETERS_NODE_ID);
    }

    /**
     * Class identifier for this class. Warning: Don't modifiy the 
     * return value of this function!
     * @return	the exact class name of this object
     */
    @Override
    public String getClassIdent() {
        return "DataParametersNode";
    }

    /**
     * Returns the class description of this object.
     * @return	the class description
     */
    public String getClassLabel() {
		return ClassIdentifiers.CLASS_DESC_DATA_PARAMETERS_NODE;
    }

    /**
     * Returns the permission domain object describing the permitted actions
     * for this object type.
     * @return A PermissionObject describing the permitted actions for this 
     * object.
     */  
    @Override
    public PermissionObject getPermissionObject(){
    	PermissionObject permObj;
    	
        permObj = new PermissionObject(
        		"SPACE_DataQueryTemplate",
				new Permission[] {
				PermissionAdapter.READ_PERMISSION,
				PermissionAdapter.WRITE_PERMISSION,
				PermissionAdapter.DELETE_PERMISSION,
				PermissionAdapter.CREATE_CHILDREN_PERMISSION,
				PermissionAdapter.DELETE_CASCADE_PERMISSION});
		return permObj;
    }

	/**
	 * Returns a list of DataObject prototypes.
	 * @return A List of DataObject prototypes.
	 */
	@Override
	public List<DataObject> getChildPrototypes(){
		List<DataObject> v = new ArrayList<DataObject>();
		DataQueryParameter parPrototype;
		DataQueryTemplate myQt;

		parPrototype = new DataQueryParameter();
		myQt = (DataQueryTemplate) getParent();
		parPrototype.setOwner(new User(getOwner()));
		parPrototype.setDivision(new Division (myQt.getDivision()));
		parPrototype.setAuthor(getCurrentUser().getLoginName());
		parPrototype.setDetailsCached(true);
		parPrototype.setParent(this);
		v.add(parPrototype);
		return v;
	}

	/**
	 * Sets the children of this node and marks them as cached.
	 * @param ch List of children, which are of type DataQueryParameter 
	 */
	public void setChildren(List<DataObject> ch) {
		// ch must not be null. Its size is read now, so later changes to the list are not
		// reflected in childrenSize.
		this.children = ch;
		childrenSize = ch.size();
		setChildrenCached(true);
	} 
 
	/**
	 * Gets all children for this DataParametersNode.  Calls
	 * getAllChildren() of DataQueryTemplate to decide which kind of parameters
	 * are to be read.
	 * @return child objects.
	 *
	 * @exception UserException
	 */
	@Override
	public List<DataObject> getChildren() throws UserException{
		if(isChildrenCached()){
			return children;
		} 
		// When not cached, children is returned as it stands after myQt.getAllChildren(), so this
		// relies on that call to fill it.
		DataQueryTemplate myQt = (DataQueryTemplate) getParent();

		myQt.getAllChildren();
		return children;
	} 
 
	/**
	 * Two passes over the same vectors: the first counts keys and values to size the arrays, the
	 * second fills them, so both passes must skip the same entries. Example: filters "A,B" and "*"
	 * plus an exclude with x, y, z give 2 keys, counts {2, -3} and values [A, B, x, y, z].
	 */
	public static CamVector<DataQueryParameter> getExternalLDSParameters2( 
			DataQueryTemplate myQt) throws UserException {

		CamVector<DataQueryParameter> pars;
		// Counts are shorts, so more than 32767 keys or values would wrap.
		short whe_exkey_count = 0;
		short whe_excl_exval_cnt = 0;
		int lds_id = myQt.getLdsId();
		int i;
		CamVector<DataExkeyValueExclude> v;
		DataChannelExkey val;
		
		pars = new CamVector<DataQueryParameter>();

		// Compose filter structures for where exkey and value equal filter
		v = myQt.getExkeyVector();
		for(i = 0; i < v.size(); i++){
			val = (DataChannelExkey) v.elementAt(i);
			StringTokenizer tok = new StringTokenizer(val.getFilter(), ",");
			// A "*" filter contributes no key and no values.
			if(!"*".equals(val.getFilter())){
				whe_exkey_count++;
				whe_excl_exval_cnt += tok.countTokens();
			}
		}

		// Compose filter structures for where exkey and value not equal filter
		v = myQt.getExcludeVector();
		for(i = 0; i < v.size(); i++){
			val = (DataChannelExkey) v.elementAt(i);
			CamVector<String> values = val.getExcludedValues();
			// Each exclude entry always counts as a key, even when it has no values.
			whe_exkey_count++;
			whe_excl_exval_cnt += values.size();
		}

		// Allocate arrays for where exkey and value filter
		short[] whe_exkey_id = new short[whe_exkey_count];
		short[] whe_exkey_vcnt = new short[whe_exkey_count];
		String[] whe_exkey_value = new String[whe_excl_exval_cnt];

		whe_excl_exval_cnt = 0;
		whe_exkey_count = 0;
		
		v = myQt.getExkeyVector();
		for(i = 0; i < v.size(); i++){
			val = (DataChannelExkey) v.elementAt(i);
			if("*".equals(val.getFilter()))
				continue;	
			StringTokenizer tok = new StringTokenizer(val.getFilter(), ",");
			whe_exkey_id[whe_exkey_count] = val.getId();
			whe_exkey_vcnt[whe_exkey_count] = (short) tok.countTokens();
			while(tok.hasMoreTokens()){
				whe_exkey_value[whe_excl_exval_cnt] = tok.nextToken();
				whe_excl_exval_cnt++;
			}
			whe_exkey_count++;
		}

		v = myQt.getExcludeVector();
		for(i = 0; i < v.size(); i++){
			val = (DataChannelExkey) v.elementAt(i);
			CamVector<String> values = val.getExcludedValues();
			whe_exkey_id[whe_exkey_count] = val.getId();
			// a negative count marks excluded values
			whe_exkey_vcnt[whe_exkey_count] = (short) -values.size();
			for(int l = 0; l < values.size(); l++){
				String s = values.elementAt(l);
				whe_exkey_value[whe_excl_exval_cnt] = s;
				whe_excl_exval_cnt++;
			}
			whe_exkey_count++;
		}
		
		// then call interface function i_params2 to get parameters
		IntHolder parameter_recnum = new IntHolder();
		string_sequenceHolder parameter_name = new string_sequenceHolder();
		string_sequenceHolder parameter_unit = new string_sequenceHolder();
		short folder_num = (short) 0;
		short division_num = (short) 0;
		short owner_num = (short) 0;
		String[] owner = new String[0];
		int[] folder_id = new int[0];
		int[] perm_domain_id = new int[0];
		short folder_flag = (short) 0;
		short division_flag = (short) 0;
		short owner_flag = (short) 0;
		short excl_list_flag = (short) 1;

		// Folder, division and owner filters are sent with zero counts and empty arrays.
		SpaceServersWrapper.getAppServer().getFunctions().i_params2(lds_id,
				whe_exkey_count, whe_excl_exval_cnt, excl_list_flag, 
				folder_num, folder_flag, division_num, division_flag, owner_num, 
				owner_flag, parameter_recnum, whe_exkey_id, whe_exkey_vcnt, 
				whe_exkey_value, folder_id, perm_domain_id, owner, 
				parameter_name, parameter_unit);

		// results are stored in a vector and returned by this function
		boolean[] newLimitFlag = new boolean[37];
		Arrays.fill(newLimitFlag, true);
		newLimitFlag[9] = false;
		newLimitFlag[5] = false;
		for(i = 0; i < parameter_recnum.value; i++){
		DataQueryParameter elem = new DataQueryParameter();
			elem.setName(parameter_name.value[i]);
			String unit = parameter_unit.value[i];
			if (unit.length() == 0){
				unit = "-"; // to be compatible to SQL-interface
			}
			elem.setUnit(unit);
			elem.setUpdated(new GregorianCalendar().getTime());
			elem.setParent(myQt.getParametersNode());
			elem.setDetailsCached(true);
	
			// Cloning gives each parameter its own array, so changing one parameter's limit flags
			// leaves the others alone.
			elem.getLimits().setLimitEnable(
					newLimitFlag.clone());
	
			pars.add(elem);
		}
		return pars;
	} 
 
	/**
	 * Returns column headers 
	 * @return String[] with names
	 */
	@Override
	public String[] getColumnHeaders(){
		return ClassIdentifiers.DATA_FIELDS_DATA_PARAMETERS_NODE;
	}

	/**
	 * Gets a value of a column index.
	 * @index  index of an attribute.
	 * @return attribute value. 
	 */
	@Override
	public Object getColumnValue(int pIndex){
		// Only column 0 exists. Any other index returns a text, not an exception.
		if(pIndex == 0){
			return ClassIdentifiers.CLASS_DESC_DATA_PARAMETERS_NODE;
		}
		else{
			return "wrong index";
		}
	}

	/**
	 * Returns if this object method is editable.
	 * @return true.
	 */
	public boolean isEditable(){
		return true;
	}

	/**
	 * Returns if this object method is removable.
	 *
	 * @return false.
	 */
	public boolean isRemoveable(){
		return false; 
	} 
 
	/**
	 * Checks if this parameters node contains the parameter 'par', if
	 * the parameter exists and the units match return 2, if the
	 * paramater exists but has a different unit return 1, return 0
	 * otherwise, i.e. parameter does not exist
	 * @param  DataQueryParameter par which is checked
	 * @return int 0: parameter does not exist, 1: parameter does exist, but
	 *             the unit is different or 2 if its is the same unit
	 * @throws UserException from getChildren()
	 */
	public int contains(DataQueryParameter par) throws UserException {
		List<DataObject> child = getChildren();
		// The first child with the same name decides. Names and units are compared with equals, so
		// case matters.
		for (int i = 0; i < child.size(); i++) {
			if (par.getName().equals(
					DataQueryParameter.class.cast(child.get(i)).getName())) {
				if (par.getUnit().equals(
						DataQueryParameter.class.cast(child.get(i)).getUnit())) {
					return 2;
				} 
				else {
					return 1;
				} 
			} 
		} 
		return 0;
	} 
  
	/**
	 * Inserts the Parameter and adds it to this ParameterNode
	 * @param  DataQueryParameter par which is adde
	 * @return int 0: success or parameter exists with the same unit,
	 *             1: parameter exists with a different unit
	 * @throws UserException from contains() or fetchDetails()/children.insert()
	 */
	public int addParameter(DataQueryParameter par) throws UserException {
        int result;
        if ((result=contains(par)) != 0) {
	    	// A result of 2 (same name and unit) becomes 0 and nothing is inserted; only a result
	    	// of 0 leads to insertion.
	    	return ((result == 1) ? 1 : 0);
	    }
        par.setParent(this);
        par.fetchDetails();
        // insert runs before addChild, so if fetchDetails or insert throws, this node's children
        // are left unchanged.
        par.insert();
	    addChild(par, false);
	    return 0;
	} 
      
    @Override
    public void setBookmark(IHierarchy theParent, Hashtable<String, IHierarchy> mementoHolder) 
            throws UserException {
    	// The bookmark is keyed by the parent's id, so the parent must be a DataObject.
    	BmFixedNode fn = new BmFixedNode(1, ((DataObject) getParent()).getId(), 
				ProxySubType.PROXY_SUBTYPE_QT_PARAMS_NODE);
		fn.insertBookmark(this, theParent, mementoHolder);
    }
}
