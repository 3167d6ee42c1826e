/*
 * Single-extension file chooser filter that hands extension and description to PictureFileFilter,
 * which lowercases the extension and makes it the default.
 */
package com.talriro.space.navigator;

import com.talriro.space.qr.navigator.PictureFileFilter;

/**
 * File chooser filter for one extension, e.g. <code>new AFileFilter("dfd", "DFD-Files")</code>.
 */
public class AFileFilter extends PictureFileFilter {

	/**
	 * @param anExtension the extension without dot
	 * @param aDescription the description
	 */
	public AFileFilter(String anExtension, String aDescription) {
		super(anExtension, aDescription);
	}
}
