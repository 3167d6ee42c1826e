package com.talriro.space.data;

/**
 *	Bookmark for SpecChannel objects.
 */
public class BmDataSpecChannel extends ProxyDataSpecChannel {
	/**
	 * Constructor for a Bookmark.
	 * 
	 * @param ch_id the id of the spec channel folder to bookmark
	 */
	public BmDataSpecChannel(int ch_id) {
		// Target id, label and icon come from ProxyDataSpecChannel; only the ident and the
		// bookmark and move flags differ.
		super(ch_id);
	}

	/**
	 * @return "BmDataSpecChannel";
	 */
	public String getClassIdent() {
		return "BmDataSpecChannel";
	}

	/**
	 * @return <code>true</code> because this is a bookmark
	 */
	public boolean isBookmark() {
		return true;
	}

	/**
	 * @return <code>true</code>
	 */
	public boolean isMoveable() {
		return true;
	}
	
}
