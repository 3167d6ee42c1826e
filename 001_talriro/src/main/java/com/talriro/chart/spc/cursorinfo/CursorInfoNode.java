/*
 * Base of the cursor info tree: a name plus the always-in-MPC and shown-if-null flags,
 * serializable and cloneable. equals and hashCode use the name alone, while equalsTo also compares
 * both flags. Collections therefore treat two nodes with the same name as equal even when their
 * settings differ.
 */
package com.talriro.chart.spc.cursorinfo;

import java.io.Serializable;

import org.apache.log4j.Logger;

public abstract class CursorInfoNode implements Serializable, Cloneable {
	private static Logger log4j = Logger.getLogger(CursorInfoNode.class);
	
	static final long serialVersionUID = 1172986143699318368L;

	private String name; 
	private boolean alwaysInMpc = false;
	private boolean shownIfNull = true;
		
	public CursorInfoNode(String newName, boolean newAlwaysInMpc){
		name = newName;
		alwaysInMpc = newAlwaysInMpc;
	}
	
	public String getName(){
		return name;
	}
	
	public void setName(String newName){
		name = newName;
	}
	
	public boolean isAlwaysInMpc() {
		return alwaysInMpc;
	}
	
	public void setAlwaysInMpc(boolean newMpcMode){
		alwaysInMpc = newMpcMode;
	}
	
	public boolean isShownIfNull() {
		return shownIfNull;
	}
	
	public void setShownIfNull(boolean newShownIfNull) {
		shownIfNull = newShownIfNull;
	}
	
	public abstract boolean isFixedNode();
	
	public boolean equals(Object o){
		if (o instanceof CursorInfoNode){
			// The name must be non-null here and in hashCode.
			return name.equals(((CursorInfoNode)o).name);
		}else
			return false;
	}
	
	public int hashCode(){
		return name.hashCode();
	}

	public CursorInfoNode clone() {
		try {
			return (CursorInfoNode)super.clone();
		} catch(CloneNotSupportedException ex) {
			// This can't happen, since the class implements Cloneable; the copy is shallow.
			throw new Error("Assertion failure!");
		}
	}
	
	public boolean equalsTo(CursorInfoNode cin){
		if (cin == null) return false;
		if (cin == this) return true;
		return (this.name.equals(cin.name) && this.alwaysInMpc == cin.alwaysInMpc && this.shownIfNull == cin.shownIfNull);
	}
	
	public void debug() {
		log4j.debug("name = " + getName());
		log4j.debug("alwaysInMpc = " + alwaysInMpc);
		log4j.debug("shownIfNull = " + shownIfNull);
	}
	
	public String toString(){
		// Reads the field rather than getName, so subclasses that override getName don't change
		// this text.
		return name;
	}
}
