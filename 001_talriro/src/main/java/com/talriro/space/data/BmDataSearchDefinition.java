package com.talriro.space.data;

import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.navigator.icons.SpaceIcons;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;

import javax.swing.ImageIcon;

/**
 *	Bookmark for DataSearchDefinition objects.
 */
public class BmDataSearchDefinition extends DefaultProxy {
	/**
	 * Icon key for the target; stays null for any subtype not handled in the constructor switch.
	 */
	private String targetClassIdent = null;
	private String targetClassDesc = null;

	/**
	 * Constructor for a Bookmark.
	 * 
	 * @param sd the id of the search definition to bookmark
	 * @param sub_type the subtype of the search definition
	 */
	public BmDataSearchDefinition(int sd, ProxySubTypeSearch sub_type) {
		targetType = ProxyType.PROXY_TYPE_SEARCH;
		targetId = sd;
		targetSubId = 0;
		targetSubTypeSearch = sub_type;
		//adjust class labels
		switch (sub_type) {
			// Each subtype picks the class ident used for the icon lookup and the descriptor
			// returned as the label.
			case SAMPLE_SEARCH:
				targetClassIdent = "DataSearchSampleDefinition";
				targetClassDesc  = ClassIdentifiers.CLASS_DESC_DATA_SEARCH_SAMPLE_DEFINITION;
				break;
			case CHART_SEARCH:
				targetClassIdent = "DataSearchChannelDefinition";
				targetClassDesc  = ClassIdentifiers.CLASS_DESC_DATA_SEARCH_SPC_DEFINITION;
				break;
			case SPEC_SEARCH:
				targetClassIdent = "DataSearchSpecDefinition";
				targetClassDesc  = ClassIdentifiers.CLASS_DESC_DATA_SEARCH_SPEC_DEFINITION;
				break;
			case MPC_SEARCH:
				targetClassIdent = "DataSearchMPCDefinition";
				targetClassDesc  = ClassIdentifiers.CLASS_DESC_DATA_SEARCH_MPC_DEFINITION;
				break;
			case CALC_PARAM_SEARCH:
				targetClassIdent = "DataSearchCalcParamDefinition";
				targetClassDesc  = ClassIdentifiers.CLASS_DESC_DATA_SEARCH_CALC_PARAM_DEFINITION;
				break;
			case QUERY_SEARCH:
				targetClassIdent = "DataSearchQueryDefinition";
				targetClassDesc  = ClassIdentifiers.CLASS_DESC_DATA_SEARCH_QUERY_DEFINITION;
				break;
			case REP_DEF_SEARCH:
				targetClassIdent = "DataSearchRepDef";
				targetClassDesc  = ClassIdentifiers.CLASS_DESC_DATA_SEARCH_REPORT_DEFINITION;
				break;
			// Unlisted subtypes leave both ident and descriptor null, so getClassLabel returns
			// null and getIcon looks up a null key.
			default:
				break;
		}
	}

	/**
	 * @return "BmDataSearchDefinition";
	 */
	public String getClassIdent() {
		// The bookmark's own ident, distinct from the target's class ident kept in
		// targetClassIdent.
		return "BmDataSearchDefinition";
	}

	/**
	 * @return the class descriptor of the target
	 */
	public String getClassLabel() {
		return targetClassDesc;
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
	 * @return the icon for the specified type
	 */
	public ImageIcon getIcon(boolean selected, boolean expanded, boolean leaf, boolean focus) {
		// Shows the icon of the bookmarked target type, not a bookmark-specific icon.
		return SpaceIcons.getIcon(targetClassIdent);
	}
	
	/**
	 * @return always <code>true</code>
	 */
	public boolean isEditable() {
		return true;
	}
	
	/**
	 * @return SPACE_DataSearchDefinition
	 */
	public PermissionObject getReadPermRealObject() {
		// A new object on every call; the same permission name applies to every search subtype.
		return new PermissionObject("SPACE_DataSearchDefinition", 
									new Permission[] {PermissionAdapter.READ_PERMISSION});
	}

}
