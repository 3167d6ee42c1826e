/*
 * Keys condition for samples. It limits the operator choice to the basic set, offers the extended
 * and data keys of the current LDS as the selectable keys, and adds a raw-values Y/N flag to the
 * display text.
 */
package com.talriro.space.search.conditions;

import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataLDSDatKey;
import com.talriro.space.data.DataLDSExKey;
import com.talriro.utility.CamVector;

import java.util.List;

public class SampleKeysCondition extends KeysCondition {
	private static final long serialVersionUID = -5850723168348743244L;
	private boolean includeRawValKeys;
	
	public SampleKeysCondition(String name) {
		super(name);
	}

	public String toString() {
		String res = super.toString();
		// Adds the space separator only when the parent text is not empty.
		if ( !"".equals(res)) res += " ";
		res += CondConsts.STR_RAW_VALUES + "=" + (includeRawValKeys ? "Y" : "N");
		return res;
	}

	public boolean isIncludeRawValKeys() {
		return includeRawValKeys;
	}
	public void setIncludeRawValKeys(boolean anIncludeRawValKeys) {
		this.includeRawValKeys = anIncludeRawValKeys;
	}
	
	protected CamVector<Op> getAllOperators() {
		return Op.getAllOperators(KeysCondition.BASIC_OPERATOR);
	}
	
	/**
	 * Returns null when there is no LDS. Otherwise it builds a new vector with the ex keys first,
	 * then the dat keys, treating a null list as empty.
	 */
	public CamVector<DataLDSDatKey> getAvailableKeys() {
		DataLDS lds = getDataLds();
		if ( lds == null ){
			return null;
		}
		List<DataLDSExKey> l1 = lds.getExKeys()  != null ? lds.getExKeys()  : new CamVector<DataLDSExKey>(0);
		List<DataLDSDatKey> l2 = lds.getDatKeys() != null ? lds.getDatKeys() : new CamVector<DataLDSDatKey>(0);
		
		CamVector<DataLDSDatKey> allKeys = new CamVector<DataLDSDatKey>(l1.size() + l2.size());
		
		for ( int i = 0; i < l1.size(); i++ ){
			allKeys.add(l1.get(i));
		}
		for ( int i = 0; i < l2.size(); i++ ){
			allKeys.add(l2.get(i));
		}
		return allKeys;
	}
}
