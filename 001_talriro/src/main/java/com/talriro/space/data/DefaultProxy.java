/*
 * Represents a bookmark that points at another data object through an id path and a target type,
 * keeping a copy of the target's metadata and resolving the target itself only when needed.
 * getRealObject rebuilds the target from idPath and caches it in a weak reference, which
 * setTargetObject also fills and decoupleRealObject clears; comparison, icons, pasting and updates
 * are forwarded to that object. insertBookmark fills the bookmark's own metadata, picks a parent
 * and saves it, while insert, update and delete send ids and seconds-based timestamps to the
 * application server.
 */
package com.talriro.space.data;

import com.talriro.caps.exceptions.DefaultException;
import com.talriro.navigator.abstractions.VetoDescription;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.hierarchy.IPasteAttributes;
import com.talriro.navigator.hierarchy.PasteAttributesInfo;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.core.GotoRealObject;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.Division;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.utility.CamVector;
import com.talriro.utility.ExceptionWrapper;
import com.talriro.utility.Localizer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.UserException;

/**
 * All Proxy Classes should be derived from this Class This class gives an
 * default implemation for some methods
 */
public abstract class DefaultProxy extends DataObject
{
	static private Logger log4j = Logger.getLogger(DefaultProxy.class);
	
	private static final Class<DefaultProxy> clz = DefaultProxy.class;
	
	public static final String REAL_OBJECT_DOES_NOT_EXIST = Localizer.localize(clz, "msg.real_objecy_not_exist_or_have_not_right",
		"The real object does not exist anymore or you have no right to see it.");
	
	/**
	 * One shared instance, wrapped in ExceptionWrapper, is thrown whenever getRealObject cannot
	 * resolve the target.
	 */
	private static final DefaultException doesNotExistException = new DefaultException(
		(short) -157, (short) 1, (short) 0, new String[] { REAL_OBJECT_DOES_NOT_EXIST });
	
	/**
	 * Both stay -1 unless assigned; together they define equals and hashCode and are sent to the
	 * server by setDetails.
	 */
	protected int		targetId = -1;
	protected int		targetSubId = -1;

	protected ProxyType				targetType = null;
	protected ProxySubType			targetSubType = null;
	protected ProxySubTypeSearch	targetSubTypeSearch = null;

	/**
	 * Ids from the level just below the root down to the target, in that order; getRealObject
	 * reads its last entries.
	 */
	protected int[]		idPath = null;

	protected String	targetNavPath;
	
	/**
	 * Weak, so the cached target can be garbage-collected; getRealObject resolves it again
	 * whenever the referent is gone.
	 */
	protected WeakReference<DataObject> targetObject = new WeakReference<DataObject>(null);

	private String		targetName;
	private String		targetDescription;
	private String		targetOwner;
	private Division	targetDivision;
	private Date		targetCreated;
	private Date		targetUpdated;
	private String		targetUpdatedBy;
	private String		targetAuthor;

	
	public DefaultProxy()
	{
		this("");
	}
	
	public DefaultProxy(String pLabel)
	{
		super(pLabel);
	}

	public abstract PermissionObject getReadPermRealObject();
	
	
	@Override
	public PermissionObject getPermissionObject()
	{
		// Delete-type checks use this bookmark permission object rather than the target's.
		return new PermissionObject("SPACE_Bookmark",
			new Permission[] { PermissionAdapter.DELETE_PERMISSION });
	}
	

	@Override
	public boolean isReadAllowed()
	{
		// The owner may always read; anyone else needs read permission on the target's permission
		// object in the bookmark's own division.
		if (getOwner().equals(getCurrentUser()))
		{
			return true;
		}
		return isPermitted(getReadPermRealObject()
			, getDivision(), PermissionAdapter.READ_PERMISSION);
	}


	@Override
	public boolean isWriteAllowed()
	{
		return true;
	}


	@Override
	public boolean isDeleteAllowed()
	{
		// Checked in the parent's division, so a parent must be set and must be a DataObject.
		return isPermitted(getPermissionObject()
			, ((DataObject)getParent()).getDivision(), PermissionAdapter.DELETE_PERMISSION );
	}

	@Override
	public boolean isDeleteCascadeAllowed()
	{
		return isPermitted(getPermissionObject()
			, ((DataObject)getParent()).getDivision(), PermissionAdapter.DELETE_CASCADE_PERMISSION );
	}
	
	@Override
	public boolean isPermanentlyDeleteAllowed()
	{
		return isPermitted(getPermissionObject()
			, ((DataObject)getParent()).getDivision(), PermissionAdapter.PERM_DEL_PERMISSION );
	}

	public Division getTargetDivision()
	{
		return targetDivision;
	}

	@Override
	public boolean isPermitted(boolean checkStatePermissions, Permission... generalPermissions)
	{
		// Every general permission must hold in the target's division; with none given, the loop
		// is skipped.
		for (Permission permission : generalPermissions)
		{
			if (!isPermitted(getTargetDivision(), permission))
			{
				return false;
			}
		}

		if (checkStatePermissions && (targetSubType == ProxySubType.PROXY_SUBTYPE_SPC_CH || targetSubType == ProxySubType.PROXY_SUBTYPE_SPC_CKC))
		{
			// spezial Behandlung for ChannelStates
			ProxyDataCkc proxyDataCkc = (ProxyDataCkc)this;
			String chState = proxyDataCkc.getState();

			// A null channel state permits the change; otherwise both change-settings and
			// change-CL must be enabled for the state.
			boolean changeAllowed = (chState == null ? true : ChannelStates.isChangeSettingsEnabled(chState) && ChannelStates.isChangeCLEnabled(chState));
			if (!changeAllowed)
			{
				return false;
			}
		}
		return true;
	}
	
	
	/**
	 * Dieses Objekt kann nicht bookmarked werden.
	 */
	@Override
	public boolean isBookmarkable()
	{
		return false;
	}

	
	public int getTargetId()
	{
		return targetId;
	}
	
	public int getTargetSubId()
	{
		return targetSubId;
	}

	
	public void setTargetName(String targetName)
	{
		this.targetName = targetName;
	}
	
	public void setTargetDescription(String targetDescription)
	{
		this.targetDescription = targetDescription;
	}

	
	public void setTargetOwner(String targetOwner)
	{
		this.targetOwner = targetOwner;
	}

	
	public void setTargetDivision(int divId)
	{
		PermissionAdapter pa = getPermissionAdapter();
		targetDivision = new Division(divId, pa.getNameForDivisionId(divId));
	}

	
	public void setTargetCreated(Date targetCreated)
	{
		this.targetCreated = targetCreated;
	}

	
	public void setTargetAuthor(String targetAuthor)
	{
		this.targetAuthor = targetAuthor;
	}

	
	public void setTargetUpdated(Date targetUpdated)
	{
		this.targetUpdated = targetUpdated;
	}

	
	public void setTargetUpdatedBy(String targetUpdatedBy)
	{
		this.targetUpdatedBy = targetUpdatedBy;
	}

	
	public int[] getIdPath()
	{
		return idPath;
	}
	
	public ProxyType getTargetType()
	{
		return targetType;
	}
	
	public ProxySubType getTargetSubType()
	{
		return targetSubType;
	}

	public String getTargetNavPath()
	{
		return targetNavPath;
	}

	private short getTargetSubTypeId()
	{
		// Search bookmarks carry their subtype in targetSubTypeSearch, all other types in
		// targetSubType.
		if (targetType == ProxyType.PROXY_TYPE_SEARCH)
		{
			return targetSubTypeSearch.getId();
		}
		else
		{
			return targetSubType.getId();
		}
	}

	
	@Override
	public DataObject getRealObject()
	{
		DataObject obj = targetObject.get();
		if (obj != null) return obj;

		// SPC and MPC targets are found through a proxy for their parent. For idPath {4,9,12,30},
		// an SPC_CH target uses a folder node built with 9, an SPC_CKC target uses a channel proxy
		// built with 12, an MPC target uses a folder node built with 9, and 30 is the id searched
		// for among that parent's children.
		if (targetType == ProxyType.PROXY_TYPE_SPC || targetType == ProxyType.PROXY_TYPE_MPC)
		{
			// Bookmark for SPC or MPC -> fetchting of details is very time consuming
			// -> the fetching is avoided on behalf of the parent-child relation ships

			if (idPath.length < 3) throw new ExceptionWrapper(doesNotExistException);

			DefaultProxy realObjectParentProxy = null;

			switch (targetType)
			{
				case PROXY_TYPE_SPC:
				{
					switch (targetSubType)
					{
						case PROXY_SUBTYPE_SPC_CH:
							realObjectParentProxy = new BmFixedNode(0, idPath[idPath.length-3], ProxySubType.PROXY_SUBTYPE_FOLDER_SPC_NODE);
							break;
						case PROXY_SUBTYPE_SPC_CKC:
							realObjectParentProxy = new BmDataSPCChannel(idPath[idPath.length-2]);
							break;
						default:
							break;
					}
					break;
				}
				case PROXY_TYPE_MPC:
					realObjectParentProxy = new BmFixedNode(0, idPath[idPath.length-3], ProxySubType.PROXY_SUBTYPE_FOLDER_MPC_NODE);
					break;
				default:
					break;
			}


			if (realObjectParentProxy == null) throw new ExceptionWrapper(doesNotExistException);
			List<Integer> ids = new ArrayList<Integer>();
			List<String> names = new ArrayList<String>();

			// The parent proxy gets every id but the last; its names are placeholders, so its
			// navigation path reads "dummy / dummy / dummy" in the example.
			for (int i = 0; i < (idPath.length - 1); ++i)
			{
				ids.add(Integer.valueOf(idPath[i]));
				names.add("dummy");
			}

			realObjectParentProxy.setIdAndNamePath(ids, names);

			// Resolving the parent proxy runs this same method recursively on the shorter path.
			DataObject realObjectParent = realObjectParentProxy.getRealObject();
			if (realObjectParent == null) throw new ExceptionWrapper(doesNotExistException);

			int realObjectId = idPath[idPath.length - 1];
			List<DataObject> realObjects = realObjectParent.getCurrentChildren();

			if (realObjects != null)
			{
				// If several children carry the id, the last one wins, since the loop does not
				// stop at a match.
				for (int i = 0; i < realObjects.size(); ++i)
				{
					IHierarchy realObject = (IHierarchy)realObjects.get(i);

					if (realObject.getId() == realObjectId)
					{
						// found it
						obj = (DataObject) realObject;
					}
				}
			}

			// A target not yet loaded under its parent is created with the class matching the
			// type, given the id and parent, and has its details cleared and then fetched; a
			// UserException from the fetch is rethrown wrapped.
			if (obj == null)
			{
				// realObject not yet in hierarchy
				DataObject realObject = null;

				switch (targetType)
				{
					case PROXY_TYPE_SPC:
					{
						switch (targetSubType)
						{
							case PROXY_SUBTYPE_SPC_CH:
								realObject = new DataSPCChannel();
								break;
							case PROXY_SUBTYPE_SPC_CKC:
								realObject = new DataCKC();
								break;
							default:
								break;
						}

						break;
					}
					case PROXY_TYPE_MPC:
					{
						realObject = new DataMPCDef();
						break;
					}
					default:
						break;
				}

				if (realObject == null) throw new ExceptionWrapper(doesNotExistException);
				realObject.setId(realObjectId);
				realObject.setParent(realObjectParent);
				realObject.forgetDetails();

				try
				{
					realObject.fetchDetails();
				}
				catch (UserException e)
				{
					throw new ExceptionWrapper(e);
				}

				// The new object is added to the parent, and the parent's children are then marked
				// as not cached.
				realObjectParent.addChild(realObject, false);
				realObjectParent.setChildrenCached(false);
				obj = realObject;
			}
		}
		else {
			// besser in der klasse BmFixedNode prüfen, wenn aufwandig!!!!
			try
			{
				// All other types are resolved by the Navigator from the full id path.
				obj = (DataObject)Navigator.getRealObject(null, idPath);
			}
			catch (UserException e)
			{
				throw new ExceptionWrapper(e);
			}
		}

		if (obj == null) throw new ExceptionWrapper(doesNotExistException);

		this.targetObject = new WeakReference<DataObject>(obj);

		return obj;
	}
	
	/**
	 * Drops the cached target, so the next getRealObject resolves it again.
	 */
	void decoupleRealObject()
	{
		this.targetObject.clear();
	}

	
	/**
	 * Vergleicht mit dem Vergleichsobjekt.
	 * Liefert alle Unterschiede, die das Objekt zum Vergleichsobjekt hat.
	 * Behandelt Bookmarks und RevObjecte unterschiedlich
	 */
	@Override
    public String[] compare(IHierarchy rev)
	{
		IHierarchy otherObj = rev;

		// When both sides are bookmarks, their targets are compared, so both targets get resolved.
		if (rev instanceof DefaultProxy)
		{
			otherObj = ((DefaultProxy)rev).getRealObject();
		}

		return getRealObject().compare(otherObj);
	}
	

	@Override
	public ImageIcon getIcon(boolean isSelected, boolean isExpanded, boolean isLeaf, boolean hasFocus)
	{
		// Icon braucht Zeit um zu berechnen: Diese Methode des Realobjektes kann ebenfalls
		// die Icon des Proxies berechnen!
		
		log4j.warn("", new Throwable("Time consuming operation!! Owerwrite getIcon()"));
		// Every call logs a warning with a stack trace, because the icon comes from the resolved
		// target.
		return ((IHierarchy)getRealObject()).getIcon(isSelected, isExpanded, isLeaf, hasFocus);
	}
	
	
	/**
	 * Expects names to hold at least as many entries as ids; ids {4,9} with names "A","B" give
	 * idPath {4,9} and the path "A / B".
	 */
	void setIdAndNamePath(List<Integer> ids, List<String> names)
	{
		StringBuffer nameBuf = new StringBuffer();

		idPath = new int[ids.size()];

		for (int i = 0; i < ids.size(); i++)
		{
			if (i > 0)
			{
				nameBuf.append(" / ");
			}

			nameBuf.append(names.get(i));

			idPath[i] = ids.get(i).intValue();
		}

		this.targetNavPath = nameBuf.toString();
	}


	boolean isFolderOrChildProxy()
	{
		// True for every type except search and sample, including a null type.
		return (targetType != ProxyType.PROXY_TYPE_SEARCH && targetType != ProxyType.PROXY_TYPE_SAMPLE);
	}

	@Override
	public Object getColumnValue(int index)
	{
		// Columns 2 to 10 show stored target data and 11 to 14 the bookmark's own metadata; column
		// 5 resolves the target through getIcon, and unknown indexes return the text "wrong
		// index".
		switch (index)
		{
			case 0:
				return getId();
			case 1:
				return toString();
			case 2:
				return targetDescription;
			case 3:
				return targetOwner;
			case 4:
				return targetDivision;
			case 5:
				return getIcon(false, false, false, false);
			case 6:
				return targetNavPath;
			case 7:
				return targetAuthor;
			case 8:
				return targetCreated;
			case 9:
				return targetUpdated;
			case 10:
				return targetUpdatedBy;
			case 11:
				return getAuthor();
			case 12:
				return getCreated();
			case 13:
				return getUpdated();
			case 14:
				return getUpdatedBy();			
			default:
				return "wrong index";
		}
	}


	@Override
	public String toString()
	{
		// Prefers the live target's name, then the stored target name, then the superclass label.
		IHierarchy realObject = targetObject.get();
		if (realObject == null && targetName == null) return super.toString();
		
		String s = targetName;
		if (realObject != null) s = ((DataObject)realObject).getName();

		return s;
	}


	@Override
	public int delete(int flags) throws UserException
	{
		int bm_id = getId();
		// Times go to the server in whole seconds, so an update time of 5500 ms is sent as 5; the
		// method reports 1 whenever the call does not throw.
		int inp_updated = (int)(getUpdated().getTime()/1000);
		
		SpaceServersWrapper.getAppServer().getFunctions().w_bmrk_del(bm_id, inp_updated);
		return 1;
	}

	
	@Override
	public void update() throws UserException
	{
		// An unmoved bookmark saves its target and refreshes the stored target metadata and path
		// from it; a moved one saves itself with flag 1 and clears the moved flag.
		if (!isMoved())
		{
			getRealObject().update();
			setTargetObject(getRealObject());
		}
		else
		{
			setDetails((short)1);
			setMoved(false);
		}
	}
	

	@Override
	public void insert() throws UserException
	{
		// Flag 0 creates the record; the parent must be set first, as setDetails reads its id.
		setDetails((short)0);
	}


	private void setDetails(short functionFlag) throws UserException
	{
		short function_flag = functionFlag;
		// The id and update time are holders, and the server writes back into them.
		IntHolder bookmark_id = new IntHolder(getId());
		IntHolder bm_updated = new IntHolder((int)(getUpdated().getTime()/1000));
		int bm_id = getTargetId();
		int bmf_id = ((DataObject)getParent()).getId();
		int bm_sub_id = getTargetSubId();
		short object_type = getTargetType().getId();
		short object_sub_type = getTargetSubTypeId();
		String bm_author = getAuthor();
		int bm_created = (int)(getCreated().getTime()/1000);
		String bm_updated_by = getCurrentUser().getLoginName();
		// Set locally before the call, using the same login that is sent as bm_updated_by.
		setUpdatedBy(getCurrentUser().getLoginName());

		SpaceServersWrapper.getAppServer().getFunctions().w_bmrk_sdt
		(
            function_flag,
            bookmark_id,
            bm_updated,
            bm_id,
            bmf_id,
            bm_sub_id,
            object_type,
            object_sub_type,
            bm_author,
            bm_created,
            bm_updated_by
		);

		// Widened to long before multiplying; 3,000,000 seconds times 1000 would overflow an int.
		setUpdated(new Date(((long)bm_updated.value)*1000));

		// Only on creation are the returned id and update time also taken as the id and creation
		// time.
		if (functionFlag == 0)
		{
			setId(bookmark_id.value);
			setCreated(new Date(((long)bm_updated.value)*1000));
		}
	}

	
	
	@Override
	public boolean isParent()
	{
		return false;
	}

	
	/**
     * called to make the object a bookmark.
     */
    public void setTargetObject(DataObject targetObj)
	{
		// A null target is ignored and leaves everything unchanged.
		if (targetObj == null) return;
		
		this.targetObject = new WeakReference<DataObject>(targetObj);

		/* Set all available details for the Bookmark */
		targetAuthor = targetObj.getAuthor();
		targetCreated = targetObj.getCreated();
		targetDescription = targetObj.getDescription();
		targetDivision = targetObj.getDivision();
		targetName = targetObj.getName();
		targetOwner = targetObj.getOwner().getLoginName();
		targetUpdated = targetObj.getUpdated();
		targetUpdatedBy = targetObj.getUpdatedBy();

		/* Search Root. */
		DataObject h = targetObj;
		List<DataObject> v = new CamVector();

		// Walks parents up to the first DataRoot, which is left out; the chain must reach one. For
		// root > A(4) > B(9) > T(30) the list is T, B, A, so the reversed fill gives idPath
		// {4,9,30} and the path "A / B / T".
		while (!(h instanceof DataRoot))
		{
			v.add(h);
			h = (DataObject)h.getParent();
		}

		/* Reversly build up Path */
		idPath = new int[v.size()];

		StringBuffer bufIdPath = new StringBuffer();
		StringBuffer bufNavPath = new StringBuffer();

		int j = 0;
		for (int i = v.size() - 1; i >= 0; --i, j++)
		{
			h = v.get(i);
			idPath[j] = h.getId();

			if (j > 0)
			{
				bufIdPath.append(" , ");
				bufNavPath.append(" / ");
			}

			bufIdPath.append(h.getId());
			bufNavPath.append(h.getName());
		}

		targetNavPath = bufNavPath.toString();
	}
	
	
	/**
     * Inserts the bookmark as child of the specified parent
     */
	public void insertBookmark(DataObject o, IHierarchy theParent,
		Hashtable<String, IHierarchy> bmParentHolder)
		throws UserException
	{
		// The bookmark's author, owner, division and dates are set from the target and the current
		// user before a parent is chosen.
		final Date currentDate = new Date();
		setAuthor(o.getCurrentUser().getLoginName());
		setCreated(currentDate);
		setUpdated(currentDate);
		setUpdatedBy(o.getCurrentUser().getLoginName());
		setDivision(o.getDivision());
		setOwner(o.getOwner());
		setTargetObject(o);

		IHierarchy aParent = theParent;

		// Parent order: the given one, then "PARENT" from the table, then the chooser dialog; a
		// chosen parent is stored in the table so later calls with it skip the dialog.
		if (aParent == null)
		{
			if (bmParentHolder != null && bmParentHolder.get("PARENT") != null)
			{
				aParent = bmParentHolder.get("PARENT");
			}
			else
			{
				aParent = BmParentChooser.chooseParent(Navigator.getNavigator());

				if (aParent == null)
				{
					// Closing the chooser without a choice ends the method silently, leaving the
					// bookmark unsaved.
					return;
				}

				if (bmParentHolder != null)
				{
					bmParentHolder.put("PARENT", aParent);
				}
			}
		}

		if (!aParent.isCreateChildsAllowed())
		{
			JOptionPane.showMessageDialog(Navigator.getNavigator(),
				Localizer.localize(clz, "msg.no_right_to_create_bookmark", "You have no right to create this bookmark"),
				Localizer.localize(clz, "label.error_creating_bookmark", "Error creating Bookmark"),
				JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// The parent is set before insert, since the save reads the parent id, and the child is
		// added only after the server call succeeds.
		setParent(aParent);
		insert();
		aParent.addChild(this);
	}

	
	public PasteAttributesInfo[] getPasteableAttributes()
	{
		return ((IPasteAttributes)getRealObject()).getPasteableAttributes();
	}
	

	/**
	 * Veto keeps the reason for failure of the validate procedure,
	 * null when validated sucessfully. Beim validate wird noch nicht
	 * replayed!!
	 */
	@Override
	public VetoDescription canPaste(IPasteAttributes template, String[] attributes,
		Hashtable<String, Object> mementoHolder, Component theParent) throws Exception
	{
		final IPasteAttributes pa = (IPasteAttributes)getRealObject();
		DataLDS lds1, lds2;
		lds1 = this.getParentLds();
		lds2 = ((DataObject)template).getParentLds();

		// verify that both objects are from the same lds
		if (lds1 != null && lds2 != null && lds1.getId() != lds2.getId())
		{
			final DataObject o = (((DataObject)template).getRealObject());
			return new PasteAttributesErrorEntry(o.getId(), o.getName(),
				Localizer.localize(clz, "msg.template_and_target_in_different_lds", "template and target are in different LDS"));
		}
		else
		{
			// Otherwise the check runs between the two resolved targets.
			template = (IPasteAttributes)(((DataObject)template).getRealObject());
			return pa.canPaste(template, attributes, mementoHolder, theParent);
		}
    }
	

	@Override
	public void doPaste(IPasteAttributes template, String[] attributes,
		String revComment, Hashtable<String, Object> mementoHolder) throws Exception
	{
		// Performs no LDS check; both the bookmark and the template are resolved to their targets
		// first.
		final IPasteAttributes pa = (IPasteAttributes)getRealObject();
		template = (IPasteAttributes)(((DataObject)template).getRealObject());
		pa.doPaste(template, attributes, revComment, mementoHolder);
	}
	
	
	/**
     * @return the class name / description.
     */
    public String getClassLabel()
    {
		return ClassIdentifiers.CLASS_DESC_DATA_BOOKMARK;
    }


	public boolean canGoTo()
	{
		return true;
	}


	public void goTo()
	{
		final GotoRealObject action = new GotoRealObject(this);
		action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_FIRST, ""));
	}
	
	
	/**
	 * Copyable?
	 */
	public boolean isCopyable()
	{
		return true;
	}
	
	
	@Override
	public boolean equals(Object obj)
	{
		// Equal only for the exact same runtime class with matching target id and subid.
		if (obj == null || !obj.getClass().equals(this.getClass())) return false;
		DefaultProxy result = (DefaultProxy)obj;
		return (result.targetId == this.targetId && result.targetSubId == this.targetSubId);
	}
	
	
	@Override
	public int hashCode()
	{
		// Target id 7 with subid -1 gives 7*31-1 = 216.
		return targetId*31+targetSubId;
	}
}
