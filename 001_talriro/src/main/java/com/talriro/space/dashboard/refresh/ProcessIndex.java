/*
 * Holds an int key paired with a statcalc Result; the constructor stores only the key, so getValue
 * returns null until setValue is called.
 */
package com.talriro.space.dashboard.refresh;

import com.talriro.space.statcalc.Result;

public class ProcessIndex {

	private int key;
	private Result value;
	
	ProcessIndex(int theKey) {
		key = theKey;
		value = null;
	}

	public int getKey() {
		return key;
	}

	public void setKey(int theKey) {
		this.key = theKey;
	}

	public Result getValue() {
		return value;
	}

	public void setValue(Result theValue) {
		this.value = theValue;
	}
	
}
