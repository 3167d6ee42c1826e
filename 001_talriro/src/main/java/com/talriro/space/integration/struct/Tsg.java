package com.talriro.space.integration.struct;

/**
 * POJO representation of a troubleshooting guide (TSG) offered for a violated chart: its id and name.
 */
public class Tsg {

	private int id;
	private String name;

	public Tsg(int theId, String theName) {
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
