/*
 * Loads icon images as resources under images/ beside the owner class, trying .gif before .png for
 * each name. The sized getIcon builds names from the Size and State suffixes and falls back from
 * the most to the least specific name. When nothing is found, a transparent square of the needed
 * size is returned, cached per size in a shared map. Only the three-argument getIcon can return
 * null.
 */
package com.talriro.utility;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Loads the icons of a class from the folder "images" beside it (images/NAME.gif or
 * images/NAME.png). Where no image file exists, a blank placeholder of the asked size is
 * returned, so that missing art never breaks a screen.
 */
public final class Icons
{
	private static Logger log4j = Logger.getLogger(Icons.class);

	/** The size of an icon. */
	public enum Size
	{
		/** 16 x 16 */
		SMALL(16, "small"),
		/** 24 x 24 */
		MEDIUM(24, "medium");

		/**
		 * pixels sets the placeholder's width and height; suffix is the size part of the file
		 * name.
		 */
		private final int pixels;
		private final String suffix;

		Size(int pixels, String suffix)
		{
			this.pixels = pixels;
			this.suffix = suffix;
		}
	}

	/** Whether the icon shows an enabled or a disabled action. */
	public enum State
	{
		/** enabled */
		ENABLED("ena"),
		/** disabled */
		DISABLED("dis");

		private final String suffix;

		State(String suffix)
		{
			this.suffix = suffix;
		}
	}

	/** Whether a toggle action is on or off. */
	public enum ToggleState
	{
		/** on */
		SELECTED,
		/** off */
		UNSELECTED
	}

	private static final String[] EXTENSIONS = { ".gif", ".png" };

	private static final Map<Integer, ImageIcon> placeholders = new HashMap<Integer, ImageIcon>();

	private Icons()
	{
	}

	/**
	 * @param owner the class beside whose "images" folder the icon stands
	 * @param name the file name without extension, e.g. "history_small_ena"
	 * @return the icon, or a blank 16 x 16 placeholder where no image file exists
	 */
	public static ImageIcon getIcon(Class<?> owner, String name)
	{
		ImageIcon icon = find(owner, name);
		// This form has no size, so it always falls back to a 16-pixel placeholder.
		return icon != null ? icon : placeholder(Size.SMALL.pixels);
	}

	/**
	 * @param owner the class beside whose "images" folder the icon stands
	 * @param name the file name without extension
	 * @param extension the extension with its dot, e.g. ".png"
	 * @return the icon, or null where that file does not exist (the caller then tries another)
	 */
	public static ImageIcon getIcon(Class<?> owner, String name, String extension)
	{
		return load(owner, name + extension);
	}

	/**
	 * Loads NAME_SIZE_STATE, e.g. "search_small_ena" (the toggle state is already chosen by the
	 * caller through the name).
	 * @param owner the class beside whose "images" folder the icon stands
	 * @param name the base name of the icon
	 * @param size the size
	 * @param state enabled or disabled
	 * @param toggleState the toggle state, or null
	 * @return the icon, or a blank placeholder of the size where no image file exists
	 */
	public static ImageIcon getIcon(Class<?> owner, String name, Size size, State state, ToggleState toggleState)
	{
		// Null size or state count as SMALL and ENABLED.
		Size sz = size != null ? size : Size.SMALL;
		State st = state != null ? state : State.ENABLED;
		// Example: search, MEDIUM, DISABLED tries search_medium_dis, then search_medium, then
		// search, each as .gif and then .png, and finally returns a 24-pixel placeholder.
		ImageIcon icon = find(owner, name + "_" + sz.suffix + "_" + st.suffix);
		if (icon == null)
			icon = find(owner, name + "_" + sz.suffix);
		if (icon == null)
			icon = find(owner, name);
		return icon != null ? icon : placeholder(sz.pixels);
	}

	private static ImageIcon find(Class<?> owner, String name)
	{
		for (String ext : EXTENSIONS)
		{
			ImageIcon icon = load(owner, name + ext);
			if (icon != null)
				return icon;
		}
		return null;
	}

	private static ImageIcon load(Class<?> owner, String file)
	{
		// Without a leading slash, getResource resolves the path against the owner's package.
		URL url = owner.getResource("images/" + file);
		if (url == null)
		{
			// A missing image is expected, so it is logged only at debug level.
			log4j.debug("no image " + owner.getName() + " images/" + file);
			return null;
		}
		return new ImageIcon(url);
	}

	/**
	 * Synchronized because all callers share the placeholder map, a plain HashMap.
	 */
	private static synchronized ImageIcon placeholder(int pixels)
	{
		ImageIcon icon = placeholders.get(pixels);
		if (icon == null)
		{
			// A new ARGB image starts with every pixel zero, which is fully transparent; the one
			// instance per size is then reused.
			icon = new ImageIcon(new BufferedImage(pixels, pixels, BufferedImage.TYPE_INT_ARGB));
			placeholders.put(pixels, icon);
		}
		return icon;
	}
}
