/*
 * Represents a whole set of keys as one cursor info item and turns it into one CursorInfoLdsKey
 * per key. keysType selects the kind of set. referenceKey keeps the integer from the naming key's
 * getSpcK and is looked up again through KeyTranslator on demand. The expand methods copy this
 * item's MPC and shown flags onto every key item they create, taking the keys either from KeyKey's
 * static arrays or from the data source.
 */
package com.talriro.chart.spc.cursorinfo;

import com.talriro.chart.base.IDataSource;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.keys.ISpcK;
import com.talriro.chart.spc.keys.KeyKey;
import com.talriro.chart.spc.keys.KeyTranslator;

import org.apache.log4j.Logger;

public class CursorInfoKeySet extends CursorInfoItem{
	private static Logger log4j = Logger.getLogger(CursorInfoKeySet.class);
	
	static final long serialVersionUID = 8096032720103982490L;
	
	public static final int FIX_EXKEYS = 0;
	public static final int EXKEYS = 1;
	public static final int DAKEYS = 2;
	
	private int keysType;
	// contains a SpcK.KeyValue for the multiFixkeys 
	// contains a SpcK.FixKeyValues for all_Fixkeys 
	// contains a SpcK.DaKeyValues for all_DaKeys 
	private Integer referenceKey;
	
	// whether there should be an edit item in the setup dialog for each child key 
	private boolean expandInSetup = true;
	
	public CursorInfoKeySet(int newKeysType, ISpcK newNameKey, SpcChartSetup setup, boolean newAlwaysInMpc, boolean newShown){
		super(newNameKey.getName(setup),newAlwaysInMpc, newShown);
		// Only the integer form is kept, so getReferenceKey has to translate it back each time.
		referenceKey = newNameKey.getSpcK();
		setType(KEY_SET);
		keysType = newKeysType;
	}
	
	public boolean isExpandInSetup() {
		return expandInSetup;
	}
	
	public void setExpandInSetup(boolean newExpandInSetup) {
		expandInSetup = newExpandInSetup;
	}
	
	public int getKeysType(){
		return keysType;
	}
	
	public ISpcK getReferenceKey(){
		// an unknown reference key is replaced by the one for the whole key set
		ISpcK spcRefKey = KeyTranslator.getKeyFor(referenceKey);
		if (spcRefKey == null) {
			// When the lookup fails, the stored key is reset to the all-keys key for this set's
			// type so that later lookups can resolve it. This call still returns the result of the
			// first lookup. An unknown keysType leaves the stored key as it is.
			switch (keysType) {
				case FIX_EXKEYS:
					referenceKey = KeyKey.ALL_FIX_EXKEYS.getSpcK();
					break;
				case EXKEYS:
					referenceKey = KeyKey.ALL_EXKEYS.getSpcK();
					break;
				case DAKEYS:
					referenceKey = KeyKey.ALL_DAKEYS.getSpcK();
					break;
			}
		}
		return spcRefKey;
	}
	
	public CursorInfoLdsKey[] expand(String[] keyNames, SpcChartSetup setup){
		CursorInfoLdsKey[] keyItems = new CursorInfoLdsKey[keyNames.length];
		for(int i=0;i<keyNames.length;i++){
			// keyNames only sets the count: entry i comes from element i of the matching static
			// KeyKey array, so that array must be at least keyNames.length long. An unknown
			// keysType leaves entries null.
			if (keysType == FIX_EXKEYS) keyItems[i] = new CursorInfoLdsKey(CursorInfoLdsKey.EXKEY,KeyKey.getFixKeys()[i], setup, this.isAlwaysInMpc(), this.isShown());
			else if ( keysType == EXKEYS ) keyItems[i] = new CursorInfoLdsKey(CursorInfoLdsKey.EXKEY,KeyKey.getExkeyVals()[i], setup, this.isAlwaysInMpc(), this.isShown());
			else if ( keysType == DAKEYS ) keyItems[i] = new CursorInfoLdsKey(CursorInfoLdsKey.DAKEY,KeyKey.getDakeyVals()[i], setup, this.isAlwaysInMpc(), this.isShown());
		}
		return keyItems;
	}

	public CursorInfoLdsKey[] expand(IDataSource ds, SpcChartSetup setup){
		int keyType = CursorInfoLdsKey.EXKEY;
		ISpcK[] keys = new ISpcK[0];
		// keys starts as an empty array, so an unknown keysType yields no items. The data source
		// must hold an ISpcK[] under the chosen key.
		if (keysType == FIX_EXKEYS) {
			keyType = CursorInfoLdsKey.FIX_EXKEY;
			keys = (ISpcK[])ds.get(KeyKey.ALL_FIX_EXKEYS);
		}
		if ( keysType == EXKEYS ) {
			keyType = CursorInfoLdsKey.EXKEY;
			keys = (ISpcK[])ds.get(KeyKey.ALL_EXKEYS);
		} else if ( keysType == DAKEYS ) {
			keyType = CursorInfoLdsKey.DAKEY;
			keys = (ISpcK[])ds.get(KeyKey.ALL_DAKEYS);
		}
		CursorInfoLdsKey[] keyItems = new CursorInfoLdsKey[keys.length];
		for (int i = 0;i < keys.length; i++){
			keyItems[i] = new CursorInfoLdsKey(keyType,keys[i], setup, this.isAlwaysInMpc(), this.isShown());
		}
		return keyItems;
	}
	
	public boolean equalsTo (CursorInfoKeySet ciks) {
		if(!super.equalsTo(ciks)) return false;
		return (ciks.expandInSetup == this.expandInSetup && ciks.keysType == this.keysType
				&& ciks.referenceKey.equals(this.referenceKey) );
	}
	
	public void debug() {
		super.debug();
		log4j.debug("referenceKey = "+referenceKey+" keysType = "+keysType);
	}
}
