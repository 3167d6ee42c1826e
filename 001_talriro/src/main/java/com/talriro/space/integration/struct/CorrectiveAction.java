package com.talriro.space.integration.struct;

/**
 * POJO representation of a corrective action offered for a violated chart: its id and name.
 */
public class CorrectiveAction {

	private int id;
	private String name;

	public CorrectiveAction(int theId, String theName) {
		id = theId;
		name = theName;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
