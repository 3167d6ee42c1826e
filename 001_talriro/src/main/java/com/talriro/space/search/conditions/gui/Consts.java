/*
 * Shared constants: short codes for the kinds of input field, and integer sizes for layout spacing
 * and row height.
 */
package com.talriro.space.search.conditions.gui;

public class Consts {

	// Input field types
	public static final short IF_TYPE_NONE = 0;
	public static final short IF_TYPE_STRING = 1;
	public static final short IF_TYPE_INT = 2;
	public static final short IF_TYPE_DOUBLE = 3;
	public static final short IF_TYPE_AGE = 4;
	public static final short IF_TYPE_CHOICES = 5;

	// Layout dimensions
	public static final int DIST = 5;
	public static final int HEIGHT = 20;
}
