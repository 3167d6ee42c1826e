/*
 * Adapts the navigator's permission checks to space data nodes by deciding, per runtime type, how
 * a create, read, write, delete, cascade-delete or permanent-delete request is checked. Each
 * override tests the object against instanceof lists in a fixed order; the first matching branch
 * wins. A matching branch either asks the user permission manager directly or falls back to the
 * base adapter's rule. Proxy nodes answer read and write themselves, and their delete checks use
 * the division of their hierarchy parent rather than their own.
 */
package com.talriro.space.navigator;

import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.data.DataBookmarkRootFolder;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.DataEvents;
import com.talriro.space.data.DataRoot;
import com.talriro.space.data.DataSPCChannel;
import com.talriro.space.data.DataSearchCalcParamResult;
import com.talriro.space.data.DataSearchChannelCHResult;
import com.talriro.space.data.DataSearchChannelCKCResult;
import com.talriro.space.data.DataSearchMPCResult;
import com.talriro.space.data.DataSearchQueryResult;
import com.talriro.space.data.DataSearchRepDefResult;
import com.talriro.space.data.DataSearchSpecCHResult;
import com.talriro.space.data.DataSearchSpecCKCResult;
import com.talriro.space.data.DataSources;
import com.talriro.space.data.DataSpecCKC;
import com.talriro.space.data.DefaultProxy;
import com.talriro.space.data.SampleSearch_CH_Result;
import com.talriro.space.data.SampleSearch_CKC_Result;
import com.talriro.ua.CapsUserPermissionManager;
import com.talriro.ua.Division;
import com.talriro.ua.IOwnedObject;
import com.talriro.ua.UserPermissionManager;

public final class SpacePermissionAdapter extends PermissionAdapter {
	
	public SpacePermissionAdapter(CapsUserPermissionManager upm) {
		super(upm);
	}
	
	@Override
	public boolean isCreateChildsAllowed(IOwnedObject ownedObject) {
		// The root, sources, events and bookmark root containers are not tied to one division
		// here: creating children is allowed if the user holds the create-children permission in
		// at least one division.
		if (ownedObject instanceof DataRoot || ownedObject instanceof DataSources ||
			ownedObject instanceof DataEvents || ownedObject instanceof DataBookmarkRootFolder) {
			// we will allow to create a child node if the user has the permission in any division
			Division[] divs = getUserPermissionManager().getDivisionsWherePermission(
					ownedObject.getPermissionObject(),
					getCreateChildsPermission());

			// A null array and an empty array both mean that no division grants the permission, so
			// the answer is false.
			return divs != null && divs.length > 0;

		} else {
			return super.isCreateChildsAllowed(ownedObject);
		}
	}

	
	@Override
	public boolean isReadAllowed(IOwnedObject ownedObject) {
		// A proxy's own answer is final; the base adapter's rule is never consulted for it.
		if (ownedObject instanceof DefaultProxy) {
			return ((DefaultProxy) ownedObject).isReadAllowed();
		} else {
			return super.isReadAllowed(ownedObject);
		}
	}

	
	@Override
	public boolean isWriteAllowed(IOwnedObject ownedObject) {
		if (ownedObject instanceof DefaultProxy) {
			return ((DefaultProxy) ownedObject).isWriteAllowed();
		} else {
			return super.isWriteAllowed(ownedObject);
		}
	}

	
	@Override
	public boolean isDeleteAllowed(IOwnedObject ownedObject) {
		UserPermissionManager upm = getUserPermissionManager();
		
		// Channels and channel search results are checked against their own permission object and
		// division. Because the branches are tested in order, a type matching both this list and
		// DefaultProxy is handled here.
		if (ownedObject instanceof DataSPCChannel ||
			ownedObject instanceof SampleSearch_CH_Result ||
			ownedObject instanceof DataSearchChannelCHResult) {
			// checked against the object's own permission object and division
			return upm.isPermitted( 
					ownedObject.getPermissionObject(), 
					ownedObject.getDivision(), 
					getDeletePermission());
			
		} else if (ownedObject instanceof SampleSearch_CKC_Result ||
				   ownedObject instanceof DataSearchChannelCKCResult ||
			 	   ownedObject instanceof DataSearchSpecCHResult ||
				   ownedObject instanceof DataSearchSpecCKCResult ||
				   ownedObject instanceof DataSearchCalcParamResult ||
				   ownedObject instanceof DataSearchMPCResult ||
				   ownedObject instanceof DataSearchQueryResult ||
				   ownedObject instanceof DataSearchRepDefResult) {
			// search results use the default permission check
			return super.isDeleteAllowed(ownedObject);

		} else if (ownedObject instanceof DefaultProxy) {
			// Uses the overload that also receives the object itself, with the division taken from
			// the parent node. The proxy must be an IHierarchy whose parent is an IOwnedObject, or
			// the casts throw ClassCastException; a null parent throws NullPointerException.
			return upm.isPermitted( 
					ownedObject, 
					ownedObject.getPermissionObject(), 
					((IOwnedObject) (((IHierarchy) ownedObject).getParent())).getDivision(), 
					getDeletePermission());

		} else {
			return super.isDeleteAllowed(ownedObject);
		}
	}
	

	@Override
	public boolean isDeleteCascadeAllowed(IOwnedObject ownedObject) {
		UserPermissionManager upm = getUserPermissionManager();
		
		// The type lists differ from the plain delete check: DataCKC replaces DataSPCChannel, and
		// the CKC sample and channel search results move to the own-division check. For example,
		// SampleSearch_CKC_Result uses the base rule for delete but its own division for cascade
		// delete.
		if (ownedObject instanceof DataCKC ||
			ownedObject instanceof SampleSearch_CH_Result ||
			ownedObject instanceof DataSearchChannelCHResult ||
			ownedObject instanceof SampleSearch_CKC_Result ||
			ownedObject instanceof DataSearchChannelCKCResult) {
			// checked against the object's own permission object and division
			return upm.isPermitted(
					ownedObject.getPermissionObject(),
					ownedObject.getDivision(),
					getDeleteCascadePermission());
			
		} else if (ownedObject instanceof DataSearchSpecCHResult ||
				   ownedObject instanceof DataSearchSpecCKCResult ||
				   ownedObject instanceof DataSearchCalcParamResult ||
				   ownedObject instanceof DataSearchMPCResult ||
				   ownedObject instanceof DataSearchQueryResult ||
				   ownedObject instanceof DataSearchRepDefResult) {
			// search results use the default permission check
			return super.isDeleteCascadeAllowed(ownedObject);

		} else if (ownedObject instanceof DefaultProxy) {
			// Same parent-division lookup and cast preconditions as the proxy branch of the plain
			// delete check, but tested against the cascade-delete permission.
			return upm.isPermitted( 
					ownedObject, 
					ownedObject.getPermissionObject(), 
					((IOwnedObject) (((IHierarchy) ownedObject).getParent())).getDivision(), 
					getDeleteCascadePermission());

		} else {
			return super.isDeleteCascadeAllowed(ownedObject);
		}
	}
	

	@Override
	public boolean isPermanentlyDeleteAllowed(IOwnedObject ownedObject) {
		UserPermissionManager upm = getUserPermissionManager();
		
		// Spec CKC objects and spec search results join the own-division check here.
		// Calc-parameter, MPC, query and report-definition results have no branch of their own, so
		// they reach the base rule through the final else.
		if (ownedObject instanceof DataCKC ||
			ownedObject instanceof DataSearchChannelCHResult ||
			ownedObject instanceof DataSearchChannelCKCResult ||
			ownedObject instanceof SampleSearch_CH_Result ||
			ownedObject instanceof SampleSearch_CKC_Result ||
			ownedObject instanceof DataSpecCKC ||
			ownedObject instanceof DataSearchSpecCHResult ||
			ownedObject instanceof DataSearchSpecCKCResult) {
			// checked against the object's own permission object and division
			return upm.isPermitted(
					ownedObject.getPermissionObject(),
					ownedObject.getDivision(),
					getPermanentDelPermission());
			
		} else if (ownedObject instanceof DefaultProxy) {
			return upm.isPermitted( 
					ownedObject, 
					ownedObject.getPermissionObject(), 
					((IOwnedObject) (((IHierarchy) ownedObject).getParent())).getDivision(), 
					getPermanentDelPermission());

		} else {
			// All other types, including the search results not listed above, use the base
			// adapter's permanent-delete rule.
			return super.isPermanentlyDeleteAllowed(ownedObject);
		}
	}
}
