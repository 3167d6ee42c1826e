/*
 * Value object naming one notification receiver together with its written form in a target string.
 * toString builds that form, and equals and hashCode both rest on it, so two targets count as the
 * same exactly when they render the same text.
 */
package com.talriro.nfm.util;

import java.io.Serializable;

/**
 * One receiver of a notification: a board (type "B") or a member (type "M") of the notification
 * server, given by its id, or a free mail address (type "F", id -1), given by its value.
 * In a target string a board is written <code>&lt;B12&gt;</code>, a member
 * <code>&lt;M5&gt;</code> and a free address as it is.
 */
public class EventTarget implements Serializable {

	private static final long serialVersionUID = -2853719305519236427L;

	/** type of a board target */
	public static final String BOARD = "B";

	/** type of a member target */
	public static final String MEMBER = "M";

	/** type of a free mail address target */
	public static final String FREE = "F";

	private int id;
	private String type;
	private String value;

	/**
	 * Creates a board or member target.
	 * @param pId the board or member id
	 * @param pType "B" or "M"
	 */
	public EventTarget(int pId, String pType) {
		this(pId, pType, null);
	}

	/**
	 * Creates a target.
	 * @param pId the board or member id, -1 for a free address
	 * @param pType "B", "M" or "F"
	 * @param pValue the mail address of a free target
	 */
	public EventTarget(int pId, String pType, String pValue) {
		id = pId;
		type = pType;
		value = pValue;
	}

	/**
	 * @return the board or member id, -1 for a free address
	 */
	public int getId() {
		return id;
	}

	/**
	 * @return "B", "M" or "F"
	 */
	public String getType() {
		return type;
	}

	/**
	 * @return the mail address of a free target, else null
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @return the target as written in a target string, e.g. "&lt;B12&gt;" or "a@b.com"
	 */
	@Override
	public String toString() {
		// Only B and M render from type and id; for example, id 12 of type B gives <B12>. Any
		// other type, F included, renders its value, and a null value renders as the empty string.
		if (BOARD.equals(type) || MEMBER.equals(type)) {
			return "<" + type + id + ">";
		}
		return value == null ? "" : value;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof EventTarget && toString().equals(obj.toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}
}
