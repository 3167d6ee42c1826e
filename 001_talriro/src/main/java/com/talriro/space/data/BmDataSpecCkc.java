package com.talriro.space.data;

/**
 *	Bookmark for DataSpecCkc objects.
 */
public class BmDataSpecCkc extends ProxyDataSpecCkc {

	/**
	 * Constructor for a bookmark.
	 * @param ch_id the id of the channel of the target
	 * @param ckc_id the id of the target
	 */
	public BmDataSpecCkc(int ch_id, int ckc_id) {
		super(ch_id, ckc_id);
	}

	/**
	 * @return "BmDataSpecCkc"
	 */
	public String getClassIdent() {
		return "BmDataSpecCkc";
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
	
	/**
	 * @return the full name of the target
	 */
	public String toString() {
		String s = super.toString();
		DataObject obj = targetObject.get();
		// A loaded target with a parent is prefixed with the parent's name.
		if (obj != null && obj.getParent() != null) {
			return ((DataObject)obj.getParent()).toString() + "/" + s;
		} else if (targetNavPath != null && targetNavPath.length() > 0) {
			// Otherwise the channel name is the second-to-last " / " segment of the nav path, e.g.
			// "A / B / C" gives "B/" plus the name. This needs two separators, neither at index 0.
			int x = targetNavPath.lastIndexOf(" / ");
			if (x > 0) {
				String ch = targetNavPath.substring(0, x);
				x = ch.lastIndexOf(" / ");
				if (x > 0) {
					ch = ch.substring(x + 3);
					ch = ch.trim();
					return ch + "/" + s;
				}
			}
		}
		// No parent and no usable path: the name alone.
		return s;
	}

}
