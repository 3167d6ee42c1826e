/*
 * Collects the text lines and icons of one point's tooltip; the lines are handed out read-only,
 * and clear lets the same object be refilled for the next point.
 */
package com.talriro.chart.base;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * The content of the tooltip of a data point: text lines and icons.
 */
public class DpTooltipData {

	private final List<String> textLines = new ArrayList<String>();
	private final List<ImageIcon> icons = new ArrayList<ImageIcon>();

	/** Removes all lines and icons. */
	public void clear() {
		textLines.clear();
		icons.clear();
	}

	/** @param line a text line to add */
	public void addTextLine(String line) {
		// Null lines are accepted and kept, unlike null icons.
		textLines.add(line);
	}

	/** @param icon an icon to add; <code>null</code> is ignored */
	public void addIcon(ImageIcon icon) {
		if (icon != null) {
			icons.add(icon);
		}
	}

	/** @return the text lines */
	public List<String> getTextLines() {
		return Collections.unmodifiableList(textLines);
	}

	/** @return <code>true</code> when there is nothing to show */
	public boolean isEmpty() {
		// Empty only when both lists are empty, so a single icon with no text is still shown.
		return textLines.isEmpty() && icons.isEmpty();
	}
}
