package com.talriro.space.common;

/**
 * Comment kinds; the external comment shown in CommentPanel has no constant.
 */
public enum CommentType {
	/**	
	 * violation comment
	 */	
	VIOLATION,    	
	/**
	 * internal comment
	 */
	INTERNAL
} // end enum CommentType
