/*
 * Lazily loads GIF images from an images folder beside this class on the classpath and caches each
 * as a Swing ImageIcon. The static block first resolves the Class object that getUrl uses to look
 * up relative resource paths. Each public getter checks its own static field, builds the icon
 * through getUrl on the first call, and returns that same instance afterwards. Most getters take
 * isSelected and keep one cache field per state, so the selected and unselected images are loaded
 * independently of each other.
 */
package com.talriro.space.icons;

import java.net.URL;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class SpaceIcons {
	/**
	 * Receives the error if the class lookup fails and a warning for each resource path that
	 * cannot be found.
	 */
	private static Logger log4j = Logger.getLogger(SpaceIcons.class);
	/**
	 * Anchor for relative resource lookups in getUrl; it stays null if the static block's lookup
	 * fails, and getUrl would then throw a NullPointerException on its first call.
	 */
	static Class<?> classModel = null;

	/**
	 * Each cache field below starts null and is filled by its getter on first use; the _sel and
	 * _nos pairs hold the selected and non-selected variants.
	 */
	static ImageIcon iconTalriroRotor = null;
	static ImageIcon icon_root = null;
	static ImageIcon icon_leaf_nos = null;
	static ImageIcon icon_leaf_sel = null;
	static ImageIcon icon_dss_sel = null;
	static ImageIcon icon_dss_nos = null;
	static ImageIcon icon_ev_nos = null;
	static ImageIcon icon_ev_sel = null;
	static ImageIcon icon_ds_sel = null;
	static ImageIcon icon_ds_nos = null;
	static ImageIcon icon_lds_sel = null;
	static ImageIcon icon_lds_nos = null;
	static ImageIcon icon_ilds_sel = null;
	static ImageIcon icon_ilds_nos = null;
	static ImageIcon icon_ch_sel = null;
	static ImageIcon icon_ch_nos = null;
	static ImageIcon icon_ch_ckc_sel = null;
	static ImageIcon icon_ch_ckc_nos = null;
	static ImageIcon icon_spec_sel = null;
	static ImageIcon icon_spec_nos = null;
	static ImageIcon icon_spec_ckc_sel = null;
	static ImageIcon icon_spec_ckc_nos = null;
	static ImageIcon icon_ca_sel = null;
	static ImageIcon icon_ca_nos = null;
	static ImageIcon icon_tsg_sel = null;
	static ImageIcon icon_tsg_nos = null;
	static ImageIcon icon_alarm_sel = null;
	static ImageIcon icon_alarm_nos = null;
	static ImageIcon icon_xlist_sel = null;
	static ImageIcon icon_xlist_nos = null;
	static ImageIcon icon_calc_sel = null;
	static ImageIcon icon_calc_nos = null;

	
	// static fields constructor
	static {
		try {
			// The class looks itself up by its own fully qualified name; a failure is only logged,
			// so class initialization still completes.
			classModel = Class.forName("com.talriro.space.icons.SpaceIcons");
		} catch (ClassNotFoundException e) {
			log4j.error("Class not found: ", e);
		}
	}
	
	/**
	 * Relative paths such as "images/root.gif" resolve against this class's package, i.e.
	 * com/talriro/space/icons/images/root.gif on the classpath.
	 */
	private static URL getUrl(final String pPath) {
		// Class.getResource returns null when nothing exists at the resolved path.
		URL retval = classModel.getResource(pPath);
		if (retval == null) {
			// Logs the missing path and still returns null, leaving the caller to deal with the
			// missing image.
			log4j.warn("Cannot find resource '" + pPath + "'");			
		}
		return retval;
	}
	
	/**
	 * Loads cl_10f.gif on the first call; every later call returns the cached instance.
	 */
	public static ImageIcon getTalriroRotor() {
		if (iconTalriroRotor == null) 
			iconTalriroRotor = new ImageIcon(getUrl("images/cl_10f.gif"));
		return iconTalriroRotor;
	}

	/**
	 * The root icon has a single state, so this getter takes no selection flag and uses one cache
	 * field.
	 */
	public static ImageIcon getIconRoot() {
		if (icon_root == null) 
			icon_root = new ImageIcon(getUrl("images/root.gif"));
		return icon_root;
	}
	/**
	 * isSelected picks one of two separate caches. For example, getIconLeaf(true) loads
	 * leaf_sel.gif once, and a later getIconLeaf(false) still loads leaf_nos.gif on its own first
	 * call.
	 */
	public static ImageIcon getIconLeaf(final boolean isSelected) {
		if (isSelected) {
			if (icon_leaf_sel == null) 
				icon_leaf_sel = new ImageIcon(getUrl("images/leaf_sel.gif"));
			return icon_leaf_sel;
		}
		if (icon_leaf_nos == null) 
			icon_leaf_nos = new ImageIcon(getUrl("images/leaf_nos.gif"));
		return icon_leaf_nos;
	}
	/**
	 * Uses the dss_ image pair, which is separate from the ds_ pair used by getIconDataSource
	 * below.
	 */
	public static ImageIcon getIconDataSources(final boolean isSelected) {
		if (isSelected) {
			if (icon_dss_sel == null) 
				icon_dss_sel = new ImageIcon(getUrl("images/dss_sel.gif"));
			return icon_dss_sel;
		}
		if (icon_dss_nos == null) 
			icon_dss_nos = new ImageIcon(getUrl("images/dss_nos.gif"));
		return icon_dss_nos;

	}
	/**
	 * Uses the ds_ image pair.
	 */
	public static ImageIcon getIconDataSource(final boolean isSelected) {
		if (isSelected) {
			if (icon_ds_sel == null) 
				icon_ds_sel = new ImageIcon(getUrl("images/ds_sel.gif"));
			return icon_ds_sel;
		}
		if (icon_ds_nos == null) 
			icon_ds_nos = new ImageIcon(getUrl("images/ds_nos.gif"));
		return icon_ds_nos;
	}
	public static ImageIcon getIconEvents(final boolean isSelected) {
		if (isSelected) {
			if (icon_ev_sel == null) 
				icon_ev_sel = new ImageIcon(getUrl("images/ev_sel.gif"));
			return icon_ev_sel;
		}
		if (icon_ev_nos == null) 
			icon_ev_nos = new ImageIcon(getUrl("images/ev_nos.gif"));
		return icon_ev_nos;
	}
	/**
	 * Uses the lds_ pair. The ilds_ pair in the next getter has its own fields and files.
	 */
	public static ImageIcon getIconLds(final boolean isSelected) {
		if (isSelected) {
			if (icon_lds_sel == null) 
				icon_lds_sel = new ImageIcon(getUrl("images/lds_sel.gif"));
			return icon_lds_sel;
		}
		if (icon_lds_nos == null) 
			icon_lds_nos = new ImageIcon(getUrl("images/lds_nos.gif"));
		return icon_lds_nos;
	}
	public static ImageIcon getIconIlds(final boolean isSelected) {
		if (isSelected) {
			if (icon_ilds_sel == null) 
				icon_ilds_sel = new ImageIcon(getUrl("images/ilds_sel.gif"));
			return icon_ilds_sel;
		}
		if (icon_ilds_nos == null) 
			icon_ilds_nos = new ImageIcon(getUrl("images/ilds_nos.gif"));
		return icon_ilds_nos;
	}
	public static ImageIcon getIconSpcChannel(final boolean isSelected) {
		if (isSelected) {
			if (icon_ch_sel == null) 
				icon_ch_sel = new ImageIcon(getUrl("images/ch_sel.gif"));
			return icon_ch_sel;
		}
		if (icon_ch_nos == null) 
			icon_ch_nos = new ImageIcon(getUrl("images/ch_nos.gif"));
		return icon_ch_nos;
	}
	/**
	 * Stores its icons in the icon_ch_ckc fields but reads the cckc_ image files.
	 */
	public static ImageIcon getIconSpcCkc(final boolean isSelected) {
		if (isSelected) {
			if (icon_ch_ckc_sel == null) 
				icon_ch_ckc_sel = new ImageIcon(getUrl("images/cckc_sel.gif"));
			return icon_ch_ckc_sel;
		}
		if (icon_ch_ckc_nos == null) 
			icon_ch_ckc_nos = new ImageIcon(getUrl("images/cckc_nos.gif"));
		return icon_ch_ckc_nos;
	}
	public static ImageIcon getIconSpecChannel(final boolean isSelected) {
		if (isSelected) {
			if (icon_spec_sel == null) 
				icon_spec_sel = new ImageIcon(getUrl("images/spec_sel.gif"));
			return icon_spec_sel;
		}
		if (icon_spec_nos == null) 
			icon_spec_nos = new ImageIcon(getUrl("images/spec_nos.gif"));
		return icon_spec_nos;
	}
	/**
	 * Stores its icons in the icon_spec_ckc fields but reads the sckc_ image files.
	 */
	public static ImageIcon getIconSpecCkc(final boolean isSelected) {
		if (isSelected) {
			if (icon_spec_ckc_sel == null) 
				icon_spec_ckc_sel = new ImageIcon(getUrl("images/sckc_sel.gif"));
			return icon_spec_ckc_sel;
		}
		if (icon_spec_ckc_nos == null) 
			icon_spec_ckc_nos = new ImageIcon(getUrl("images/sckc_nos.gif"));
		return icon_spec_ckc_nos;
	}
	public static ImageIcon getIconCa(final boolean isSelected) {
		if (isSelected) {
			if (icon_ca_sel == null) 
				icon_ca_sel = new ImageIcon(getUrl("images/ca_sel.gif"));
			return icon_ca_sel;
		}
		if (icon_ca_nos == null) 
			icon_ca_nos = new ImageIcon(getUrl("images/ca_nos.gif"));
		return icon_ca_nos;
	}
	public static ImageIcon getIconTsg(final boolean isSelected) {
		if (isSelected) {
			if (icon_tsg_sel == null) 
				icon_tsg_sel = new ImageIcon(getUrl("images/tsg_sel.gif"));
			return icon_tsg_sel;
		}
		if (icon_tsg_nos == null) 
			icon_tsg_nos = new ImageIcon(getUrl("images/tsg_nos.gif"));
		return icon_tsg_nos;
	}
	/**
	 * The image files for this getter use the shortened prefix alrm_.
	 */
	public static ImageIcon getIconAlarm(final boolean isSelected) {
		if (isSelected) {
			if (icon_alarm_sel == null) 
				icon_alarm_sel = new ImageIcon(getUrl("images/alrm_sel.gif"));
			return icon_alarm_sel;
		}
		if (icon_alarm_nos == null) 
			icon_alarm_nos = new ImageIcon(getUrl("images/alrm_nos.gif"));
		return icon_alarm_nos;
	}
	/**
	 * The image files for this getter use the shortened prefix xlis_.
	 */
	public static ImageIcon getIconExcludeList(final boolean isSelected) {
		if (isSelected) {
			if (icon_xlist_sel == null) 
				icon_xlist_sel = new ImageIcon(getUrl("images/xlis_sel.gif"));
			return icon_xlist_sel;
		}
		if (icon_xlist_nos == null) 
			icon_xlist_nos = new ImageIcon(getUrl("images/xlis_nos.gif"));
		return icon_xlist_nos;
	}
	/**
	 * Uses the same per-state lazy caching as the other selectable getters, with the calc_ image
	 * pair.
	 */
	public static ImageIcon getIconCalculation(final boolean isSelected) {
		if (isSelected) {
			if (icon_calc_sel == null) 
				icon_calc_sel = new ImageIcon(getUrl("images/calc_sel.gif"));
			return icon_calc_sel;
		}
		if (icon_calc_nos == null) 
			icon_calc_nos = new ImageIcon(getUrl("images/calc_nos.gif"));
		return icon_calc_nos;
	}
	
}
