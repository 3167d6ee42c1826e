/*
 * Loads a named icon beside this class, trying a .png file first and falling back to .gif when
 * none is found.
 */
package com.talriro.space.navigator.icons;

import com.talriro.utility.Icons;

import javax.swing.ImageIcon;

public final class SpaceIcons {
	
	public static ImageIcon getIcon(String name) {
		ImageIcon pngIcon = Icons.getIcon(SpaceIcons.class, name, ".png");
		if (pngIcon != null) {
			return pngIcon;
		}
		return Icons.getIcon(SpaceIcons.class, name, ".gif");
	}
	
}
