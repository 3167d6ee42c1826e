package com.talriro.space.core;

/**
 * POJO for an alarm raised for a violation, as read from the server's event list.
 */
public final class Alarm {

	private int id;

	/**
	 * Constructor
	 *
	 * @param anId  The alarm id
	 */
	public Alarm(int anId) {
		id = anId;
	}

	/**
	 * @return the alarm id
	 */
	public int getId() {
		return id;
	}
}
