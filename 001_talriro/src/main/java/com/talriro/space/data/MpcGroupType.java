/*
 * Maps the numeric ids 1 and 2 to group type constants; valueOf(int) scans every constant and
 * returns null when no id matches.
 */
package com.talriro.space.data;

public enum MpcGroupType {
	CHANNEL(1),
	CHANNEL_CKC(2);
	
	private int id;
	
	MpcGroupType(int anId){
		id = anId;
	}

	public short getId() {
		return (short)id;
	}
	
	public static MpcGroupType valueOf(int anId){
		for(MpcGroupType gt: MpcGroupType.values()){
			if(gt.getId() == anId){
				return gt;
			}
		}
		return null;
	}
}
