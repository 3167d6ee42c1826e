package com.talriro.chart.spc.cursorinfo;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.keys.ISpcK;
import com.talriro.chart.spc.keys.KeyKey;

import org.apache.log4j.Logger;

public class CursorInfoLdsKey extends CursorInfoFixedItem  {
	private static Logger log4j = Logger.getLogger(CursorInfoLdsKey.class);

	static final long serialVersionUID = -1982137981844659675L;
	
	public static final int EXKEY = 0;
	public static final int DAKEY = 1;
	public static final int FIX_EXKEY = 2;
	
	// either DAKEY, EXKEY or FIX_EXKEY
	private int keyType = 0;
	// names of the keys, null until set
	private transient String[] keyNames;
	
	// true while the name of the reference key is used, i.e. until valid key names are set
	private boolean dirty = true;
	
	public CursorInfoLdsKey(int newKeyType, ISpcK newReferenceKey, SpcChartSetup setup, boolean newAlwaysInMpc, boolean newShown) {
		super(newReferenceKey, setup, newAlwaysInMpc, newShown);
		setType(KEY);
		// Only FIX_EXKEY, EXKEY and DAKEY are accepted; the check runs after the superclass
		// constructor.
		if (newKeyType != FIX_EXKEY && newKeyType != EXKEY && newKeyType != DAKEY) {
			throw new IllegalArgumentException("invalid type: " + newKeyType);
		}
		keyType = newKeyType;
	}
	
	public int getKeyType(){
		return keyType;
	}
	
	public String getName(){
		// keyNames is transient: after deserialization it is null until setKeyNames runs again.
		if (dirty || keyNames == null) return super.getName();
		return keyNames[getKeyIndex()];
	}
	
	/**
	 * @return true if the name is dirty
	 */
	public boolean isDirty() {
		return dirty;
	}
	
	/**
	 * @param newKeyNames names used if they contain the index of the reference key
	 */
	public void setKeyNames(String[] newKeyNames) {
		int intRefKey = getKeyIndex();
		if (intRefKey < 0 || intRefKey >= newKeyNames.length) {
			dirty = true;
		}else{
			keyNames = newKeyNames;
			dirty = false;
		}
	}
	
	private int getKeyIndex(){
		// Assumes the reference key is a KeyKey; any other ISpcK throws ClassCastException.
		KeyKey kk = (KeyKey) getReferenceKey();
		return kk.getIndexForKey();
	}
	
	public boolean equalsTo (CursorInfoLdsKey cilk) {
		if(!super.equalsTo(cilk)) return false;
		return (this.keyType == cilk.keyType && this.dirty == cilk.dirty);
	}
	
	public void debug() {
		super.debug();
		log4j.debug("LDSKey item keyType = " + keyType);
	}
}
