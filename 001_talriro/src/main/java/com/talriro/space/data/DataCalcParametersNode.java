/*
 * Groups the calculated parameters of an LDS folder under one fixed tree node and loads them once
 * from the application server. getChildren calls w_ilfo_bm_gch, which fills parallel sequences
 * where index i describes one parameter, and turns each row into a DataCalculatedParameter that it
 * caches. A new-parameter prototype is offered only when the formula list can be loaded and is not
 * empty. Attribute pasting is stateful: acceptAttributesFrom fills childrenForPasteAttr, and
 * canPaste and doPaste act on whatever that list holds, so it must be called first.
 */
package com.talriro.space.data;

import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.navigator.abstractions.VetoDescription;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.hierarchy.IPasteAttributes;
import com.talriro.navigator.hierarchy.PasteAttributesInfo;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.core.StatCalcFormula;
import com.talriro.space.core.StatCalcFormulaManager;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.Division;
import com.talriro.ua.IOwnedObject;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.ua.User;
import com.talriro.utility.Localizer;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.UserException;

public class DataCalcParametersNode 
	extends FixedNode
	implements IPasteAttributes
{
	/**
	 * Empty, so the node itself offers no pasteable attributes; pasting reaches the children
	 * collected in childrenForPasteAttr instead.
	 */
	private static final PasteAttributesInfo[] PASTEABLE_ATTRIBUTES_INFO = {
		};
	
	/**
	 * Holds the children that accepted the template in the last acceptAttributesFrom call;
	 * canPaste and doPaste read it without rebuilding it.
	 */
	private List<DataObject> childrenForPasteAttr = new ArrayList<DataObject>();
	
public DataCalcParametersNode() {
	this(ClassIdentifiers.CLASS_DESC_DATA_CALCULATED_PARAMETERS_NODE);
}
public DataCalcParametersNode(String pLabel) {
	super(pLabel);
	// The node's id is a fixed constant, not a server-assigned id.
	setId(FixedNodeId.CALCULATED_PARAMETERS_NODE_ID.getId());
}
public String getClassIdent() {
	return "DataCalcParametersNode";
}
public String getClassLabel() {

	return ClassIdentifiers.CLASS_DESC_DATA_CALCULATED_PARAMETERS_NODE;
}
	public PermissionObject getPermissionObject() {
		
		return new PermissionObject("SPACE_DataCalcParametersNode", new Permission[] {
					PermissionAdapter.READ_PERMISSION,
					PermissionAdapter.CREATE_CHILDREN_PERMISSION,
					});
		}
/**
 * Empty when no prototype can be built, so no child type is offered for creation.
 */
public List<DataObject> getChildPrototypes() {	
	
	List<DataObject> v = new ArrayList<DataObject>();
	DataCalculatedParameter calcParamPrototype = getCalcParamPrototype();
	if (calcParamPrototype != null) {
		v.add(calcParamPrototype);
	}
	return v;
}
/**
 * Returns null if the formula lookup fails or yields no formulas. Otherwise the new parameter is
 * owned by the current user, takes the parent's division, and uses the first available formula as
 * its default. The parent must implement IOwnedObject, or the cast throws ClassCastException.
 */
public DataCalculatedParameter getCalcParamPrototype() {
	
	List<StatCalcFormula> formulaList = DataCalcParametersNode.getAvailableFormulasCatchEx();
	if (formulaList == null || formulaList.isEmpty()) {
		return null;
	}
	DataCalculatedParameter calcParamPrototype = 
		new DataCalculatedParameter(Localizer.localize(
			this, "label.calculated_parameter", "Calculated Parameter"));
	calcParamPrototype.setOwner(getCurrentUser());
	calcParamPrototype.setDivision(((IOwnedObject) getParent()).getDivision());
	calcParamPrototype.setAuthor(getCurrentUser().getLoginName());
	calcParamPrototype.setDetailsCached(true);
	calcParamPrototype.setParent(this);
	calcParamPrototype.setFormula(formulaList.get(0));
	return calcParamPrototype;
}
/**
 * Turns any exception into null. getChildren checks only for null, while getCalcParamPrototype
 * also treats an empty list as unavailable.
 */
private static List<StatCalcFormula> getAvailableFormulasCatchEx() {
	try {
		return StatCalcFormulaManager.getAvailableFormulas();
	} catch (Exception e) {
		return null;
	}
}
public List<DataObject> getChildren() throws UserException {

	if (isChildrenCached()) {
		return children;
	}

	// When formulas cannot be loaded, an empty list is cached without calling the server, so later
	// calls return it directly.
	if (getAvailableFormulasCatchEx() == null) {
		childrenSize = 0;
		setChildrenCached(true);
		children = new ArrayList<DataObject>();
		return children;
	}

	int lds_id = 0;
	int folder_id = 0;
	String inp_owner = "";
	short perm_num = 0;
	ShortHolder bm_num = new ShortHolder();
	long_sequenceHolder calc_param_id = new long_sequenceHolder();
	long_sequenceHolder perm_domain_id = new long_sequenceHolder();
	string_sequenceHolder owner = new string_sequenceHolder();
	string_sequenceHolder calc_def_name = new string_sequenceHolder();
	string_sequenceHolder calc_param_name = new string_sequenceHolder();
	string_sequenceHolder trigger_param_name = new string_sequenceHolder();
	string_sequenceHolder calc_active = new string_sequenceHolder();
	string_sequenceHolder ref_param_name = new string_sequenceHolder();
	string_sequenceHolder calc_operation = new string_sequenceHolder();
	string_sequenceHolder author = new string_sequenceHolder();
	long_sequenceHolder created = new long_sequenceHolder();
	long_sequenceHolder updated = new long_sequenceHolder();
	string_sequenceHolder updated_by = new string_sequenceHolder();


	// The query is scoped by LDS, folder and the current login. The read divisions are passed as
	// the permission domain list, with their count in perm_num.
	lds_id = getParentLds().getId();
	folder_id = getParentLdsFolder().getId();
	inp_owner =  getCurrentUser().getLoginName();

	int[] readDivisions = new DataCalculatedParameter().getReadDivisions();
	perm_num = (short)readDivisions.length;
	int[] inp_perm_domain_id = readDivisions;

	int counter = 0;
	// On return, bm_num holds the row count and each sequence holder holds one value per row.
	try {
		SpaceServersWrapper.getAppServer().getFunctions().w_ilfo_bm_gch(
			lds_id,
			0,
			folder_id,
			inp_owner,
			perm_num,
			bm_num,
			inp_perm_domain_id,
			calc_param_id,
			perm_domain_id,
			owner,
			calc_def_name,
			calc_param_name,
			trigger_param_name,
			calc_active,
			ref_param_name,
			calc_operation,
			author,
			created,
			updated,
			updated_by
		);
	} catch (UserException e) {
		// The empty list is cached before rethrowing, so later calls return it instead of calling
		// the server again.
		children = new ArrayList<DataObject>();
		setChildrenCached(true);
		throw e;
	}

	// Each row yields one parameter that has exactly one reference parameter, built from
	// ref_param_name with 0 as its second argument.
	for (int i = 0; i < bm_num.value; i++) {
		counter++;
		DataCalculatedParameter tmpCP = new DataCalculatedParameter(calc_def_name.value[i]);
		tmpCP.setId(calc_param_id.value[i]);
		tmpCP.setCalcParamName(calc_param_name.value[i]);
		tmpCP.setTriggerParamName(trigger_param_name.value[i]);

		List<DataCPRefParam> tmpRefParam = new ArrayList<DataCPRefParam>();
		tmpRefParam.add(new DataCPRefParam(ref_param_name.value[i], 0));
		tmpCP.setRefParams(tmpRefParam);
		tmpCP.setActive(calc_active.value[i]);
		StatCalcFormula formula = StatCalcFormulaManager.getFormulaForCalcOperation(calc_operation.value[i]);
		tmpCP.setFormula(formula);
		// If the operation maps to no known formula, the formula id string is stored so the
		// operation is still identified.
		if (formula == null) {
			tmpCP.setFormulaIdStr(StatCalcFormulaManager.getFormulaIdStrFromCalcOperation(calc_operation.value[i]));
		}		
		tmpCP.setFormulaText(StatCalcFormulaManager.getFormulaTextForCalcOperation(calc_operation.value[i]));
		tmpCP.setAuthor(author.value[i]);
		// The server sends times in seconds and Date takes milliseconds, so a value of 60 becomes
		// 60000 ms.
		tmpCP.setCreated(new Date(created.value[i] * 1000L));
		tmpCP.setUpdated(new Date(updated.value[i] * 1000L));
		tmpCP.setUpdatedBy(updated_by.value[i]);
		tmpCP.setOwner(new User(owner.value[i]));
		tmpCP.setDivision(perm_domain_id.value[i]);
		tmpCP.setParent(this);

		children.add(tmpCP);
	}
	// After the loop, counter equals bm_num.value.
	childrenSize = counter;
	setChildrenCached(true);

	return children;
}
public String[] getColumnHeaders() {
	return ClassIdentifiers.DATA_FIELDS_DATA_CALCULATED_PARAMETERS_NODE;
}
public Object getColumnValue(int pIndex) {
		
	// Only column 0 has a value; any other index gets a placeholder string.
	if (pIndex == 0) {
		return ClassIdentifiers.CLASS_DESC_DATA_CALCULATED_PARAMETERS_NODE;
	} else {
		return "wrong index";
	}	
	
}
public boolean isEditable() {
	return false;
}
public boolean isRemoveable() {
	return false;
}
/**
 * Accepts only a DataCalculatedParameter that also passes the superclass check and whose parent
 * LDS is the same object as this node's parent LDS.
 */
public boolean acceptChild(IHierarchy child) {
	if (!(child instanceof DataCalculatedParameter)) return false;
	boolean accpt = super.acceptChild(child);
	if (!accpt) return false;
	if (((DataObject) child).getParentLds() == getParentLds()) return true;
	return false;
}
public Division getDivision() {
	return ((IOwnedObject)getParent()).getDivision();
}
public void setBookmark(IHierarchy theParent, Hashtable<String, IHierarchy> mementoHolder) throws UserException {
	// The bookmark proxy is keyed by the parent's id and the calculated-parameter folder subtype.
	BmFixedNode fn = new BmFixedNode(0, ((DataObject)getParent()).getId(), ProxySubType.PROXY_SUBTYPE_FOLDER_CP_NODE);
	fn.insertBookmark(this, theParent, mementoHolder);
}
public PasteAttributesInfo[] getPasteableAttributes() {
	return PASTEABLE_ATTRIBUTES_INFO;
}
/**
 * True only for a DataCalculatedParameter template that at least one child accepts. The accepting
 * children are recorded for the paste calls.
 */
public boolean acceptAttributesFrom(IHierarchy template) throws Exception {
	
	if (template instanceof DataCalculatedParameter) {
		return childrenAcceptAttributesFrom(template);
	}
	return false;
}
private boolean childrenAcceptAttributesFrom(IHierarchy template) throws Exception {
	
	// The previous selection is cleared first. getChildren may query the server if the children
	// are not cached yet.
	childrenForPasteAttr.clear();
	List<DataObject> ch = getChildren();
	boolean accept = false;
	for (int i = 0; i < ch.size(); i++) {
		DataObject datObj = ch.get(i);
		if (datObj.acceptAttributesFrom(template)) {
			childrenForPasteAttr.add(datObj);
			accept = true;
		}
	}
	return accept;
}
public VetoDescription canPaste(IPasteAttributes template, 
	String[] attributes, Hashtable<String, Object> mementoHolder, Component parentComp) 
	throws Exception {
	// Delegates with the children collected by acceptAttributesFrom and the flag set to true.
	return canPaste(template, attributes, mementoHolder, parentComp, childrenForPasteAttr, true);
}
/**
 * Pastes into each child recorded by the last acceptAttributesFrom; if none were recorded, nothing
 * happens.
 */
public void doPaste(IPasteAttributes template, String[] attributes, String revComment, Hashtable<String, Object> mementoHolder) 
	throws Exception 
{
	for (int i = 0; i < childrenForPasteAttr.size(); i++) {
		DataObject dataObj = childrenForPasteAttr.get(i);
		dataObj.doPaste(template, attributes, revComment, mementoHolder);
	}
}
}
