package com.talriro.space.integration.struct;

/**
 * POJO representation of an alarm offered for a violated chart: its id and name.
 */
public class Alarm {

	private int id;
	private String name;

	public Alarm(int theId, String theName) {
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
