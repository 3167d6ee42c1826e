/*
 * Swing file filter built from a list of lowercased extensions and an optional description; accept
 * matches a file's last extension against the list, and getDescription appends the extensions to
 * the description.
 */
package com.talriro.space.qr.navigator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that accepts directories and files with one of its extensions (compared
 * without regard to case). Its description lists the extensions, e.g.
 * "JPEG and GIF Image Files (.jpg, .gif)".
 */
public class PictureFileFilter extends FileFilter {

	private List<String> extensions = new ArrayList<String>();
	private String description;

	/**
	 * Creates a filter without extensions or description; add extensions with addExtension.
	 */
	public PictureFileFilter() {
	}

	/**
	 * @param anExtension the extension without dot, e.g. "dfd"
	 * @param aDescription the description, e.g. "qs-STAT"
	 */
	public PictureFileFilter(String anExtension, String aDescription) {
		this(new String[] { anExtension }, aDescription);
	}

	/**
	 * @param theExtensions the extensions without dot; the first is the default extension
	 * @param aDescription the description
	 */
	public PictureFileFilter(String[] theExtensions, String aDescription) {
		// Each extension goes through addExtension so it is lowercased; a null array or null entry
		// throws NullPointerException.
		for (int i = 0; i < theExtensions.length; i++) {
			addExtension(theExtensions[i]);
		}
		description = aDescription;
	}

	/**
	 * Adds an extension (without dot).
	 * @param anExtension the extension
	 */
	public void addExtension(String anExtension) {
		// Lowercasing here lets accept compare case-insensitively by lowercasing only the file's
		// extension.
		extensions.add(anExtension.toLowerCase());
	}

	/**
	 * @return the first extension, appended to file names typed without one; null if none
	 */
	public String getDefaultExtension() {
		return extensions.isEmpty() ? null : extensions.get(0);
	}

	@Override
	public boolean accept(File f) {
		if (f == null) {
			return false;
		}
		if (f.isDirectory()) {
			return true;
		}
		String name = f.getName();
		int i = name.lastIndexOf('.');
		// Only the text after the last dot counts: "Photo.JPG" yields "jpg" and "a.tar.gz" yields
		// "gz". i > 0 rejects names starting with a dot such as ".jpg", and i < length - 1 rejects
		// a trailing dot.
		return i > 0 && i < name.length() - 1 && extensions.contains(name.substring(i + 1).toLowerCase());
	}

	@Override
	public String getDescription() {
		StringBuilder sb = new StringBuilder();
		if (description != null) {
			sb.append(description).append(' ');
		}
		sb.append('(');
		for (int i = 0; i < extensions.size(); i++) {
			// Example: description "Images" with jpg and gif gives "Images (.jpg, .gif)"; a null
			// description gives "(.jpg, .gif)", and no extensions give "()".
			sb.append(i == 0 ? "." : ", .").append(extensions.get(i));
		}
		return sb.append(')').toString();
	}
}
