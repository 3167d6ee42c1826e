package com.talriro.space.data;

import com.talriro.space.navigator.icons.SpaceIcons;
import com.talriro.ua.PermissionObject;

import javax.swing.ImageIcon;

//********************************************************** class BmFixedNode ***

/**
 *	Bookmark for fixed node objects.
 */
public class BmFixedNode extends DefaultProxy {

		// icons indexed by parent type and subtype id
		private static final ImageIcon ICONS[][] = 
			{{null, SpaceIcons.getIcon("DataSPCChannelNode"), 
					SpaceIcons.getIcon("DataSpecChannelNode"),
					SpaceIcons.getIcon("DataQueryNode"),
					SpaceIcons.getIcon("DataReportingNode"),
					SpaceIcons.getIcon("DataCalcParametersNode"),
					SpaceIcons.getIcon("DataMPCDefNode"),
			},
			{null, SpaceIcons.getIcon("DataQueriesNode"),
					SpaceIcons.getIcon("DataParametersNode"),
					SpaceIcons.getIcon("DataQueryGroupsNode"),
			},
			{null, SpaceIcons.getIcon("DataResultsNode"),
					SpaceIcons.getIcon("DataScheduleNode"),
			},
			};

	private               int             targetParentType;
	/**
	 * These values index both TARGET_TYPES and the rows of ICONS, so all three must keep the same
	 * order.
	 */
	public  static final  int             TARGET_PARENT_TYPE_FOLDER   = 0;
	public  static final  int             TARGET_PARENT_TYPE_QT       = 1;
	public  static final  int             TARGET_PARENT_TYPE_RD       = 2;

	private static final  ProxyType       TARGET_TYPES[]   =     {  ProxyType.PROXY_TYPE_FOLDER,
																		ProxyType.PROXY_TYPE_QUERY_TEMPLATE,
																		ProxyType.PROXY_TYPE_REPORT_DEFINITION,
																	};

	/**
	 * Constructor for a Bookmark.
	 * 
	 * @param parent_type the context of the fixed node (channel, query template, report definition)
	 * @param p the id of the parent of the fixed node
	 * @param sub_type the subtype of the fixed node
	 */
	public BmFixedNode(int parent_type, int p, ProxySubType sub_type) {
		// check param
		if (parent_type < 0 || parent_type >= TARGET_TYPES.length) {
			// Rejected before any field is set, so an out-of-range type never indexes TARGET_TYPES
			// or ICONS.
			throw new IllegalArgumentException("wrong parent_type = " + parent_type);
		}

		targetParentType = parent_type;
		targetId = p;
		// Stored negated, e.g. a subtype id of 2 gives a sub id of -2.
		targetSubId = -sub_type.getId();
		targetSubType = sub_type;
		targetType = TARGET_TYPES[parent_type];
	}

	/**
	 * @return "BmDataParametersNode"
	 * if this kind of BmFixedNode is an editable bookmark
	 * for the Calculated Parameters Tree node of a QueryTemplate
	 * @see #isEditable
	 */
	public String getClassIdent() {
		// Only the query template parameters node gets its own ident, matching the single case
		// isEditable allows.
		if (targetParentType == TARGET_PARENT_TYPE_QT &&
			targetSubType    == ProxySubType.PROXY_SUBTYPE_QT_PARAMS_NODE) {
			return "BmDataParametersNode";
		}
		else {
			return "BmFixedNode";
		}
	}

	/**
	 * @return <code>true</code> because this is a bookmark
	 */
	public boolean isBookmark() {
		return true;
	}
	
	/**
	 * @return <code>false</code>
	 */
	public boolean isCopyable() {
		return false;
	}

	/**
	 * @return <code>true</code>
	 */
	public boolean isMoveable() {
		return true;
	}

	/**
	 * @return the icon for the specified type
	 */
	public ImageIcon getIcon(boolean selected, boolean expanded, boolean leaf, boolean focus) {
		// Row is the parent type, column the subtype id; column 0 is null. Valid ids are 1..6 for
		// folders, 1..3 for query templates and 1..2 for report definitions. Anything larger
		// throws ArrayIndexOutOfBoundsException.
		return ICONS[targetParentType][targetSubType.getId()];
	}
	
	/**
	 * @return <code>false</code> if not the calculated parameters node of a Query Template
	 */
	public boolean isEditable() {
		return targetParentType == TARGET_PARENT_TYPE_QT && targetSubType == ProxySubType.PROXY_SUBTYPE_QT_PARAMS_NODE;
	}
	
	/**
	 * @return <code>false</code>
	 */
	public boolean isReadAllowed() {
		return false;
	}
	
	/**
	 * @return <code>null</code>
	 */
	public PermissionObject getReadPermRealObject() {
		return null;
	}

}
