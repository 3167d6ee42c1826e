/*
 * Holds one specification channel and moves its data to and from the application server through
 * CORBA holder calls. fetchDetails and getChildren each fill this object or its child CKC list
 * from one server call, and the results are cached until forgotten. insert and update both go
 * through setDetails, which sends all fields plus any pending revision info. The exkey filter
 * lists drive the child prototypes, the table columns and the paste logic, and oldExkeys keeps the
 * last loaded or saved filters so a save can tell whether the navigator tree must be refreshed.
 * For pasting onto children, acceptAttributesFrom must run first: it fills childrenForPasteAttr,
 * which canChildrenPaste and doChildrenPaste then read.
 */
package com.talriro.space.data;

import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.jfc.utility.ICamTableEntry;
import com.talriro.navigator.abstractions.VetoDescription;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.hierarchy.IPasteAttributes;
import com.talriro.navigator.hierarchy.IRevision;
import com.talriro.navigator.hierarchy.PasteAttributesInfo;
import com.talriro.navigator.model.HierarchySelectionModel;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.Division;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.ua.User;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.omg.CORBA.DoubleHolder;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.UserException;

/**
 * Transfer object for specification channels.
 */
public final class
DataSpecChannel
	extends DataSpecCKC
{
	/**
	 * Used only to log failures when the parent's details are fetched in getParentAcceptFactor and
	 * getParentExtSpecMode.
	 */
	private static Logger log4j = Logger.getLogger( DataSpecChannel.class );
	/**
	 * In getColumnValue, indices below this map straight to getColumnValue_ fields 0–4 (id, name,
	 * description, parameter name, unit), and exkey filter columns begin here.
	 */
	public static final int FIRST_EXKEY_COLUMN = 5;

	/**
	 * Empty by default, so getGeneratedName always has a non-null prefix once the fields are
	 * initialized; it is only overwritten from the server when the current revision (0) is loaded.
	 */
	private String parameterName = "";

	private String parameterUnit = "";

	/**
	 * Holds one entry per exkey id with that key's excluded values. setExcludeCamVector turns null
	 * into an empty vector, so this field is not null after a set.
	 */
	private	List<DataChannelExkey> excludeValues = new CamVector();

	/**
	 * Filled by childrenAcceptAttributesFrom with the children that accepted a non-channel
	 * template, and read later by canChildrenPaste and doChildrenPaste.
	 */
	private Vector<DataObject> childrenForPasteAttr = new Vector<DataObject>();

	/**
	 * Written by generateOldExkeys after a detail fetch and after a save that changed filters;
	 * revert saves and restores it around its reload.
	 */
	private List<DataChannelExkey> oldExkeys = new ArrayList<DataChannelExkey>();
		// This List stores the originally loaded state of the exkey filters
		// set in DataSpecChannel.
		// It is used to determine if a save will trigger a 
		// re-load of all child objects.

	private	String[] columnHeaders_; 

	/**
	 * Checked in isChangeAllowed only when a paste or revert would change the filters; it is also
	 * one of the permissions listed in getPermissionObject.
	 */
	public static final Permission CHANGE_FILTER_PERMISSION = new Permission( "Change Filter" );


	/**
	 * These labels are also the keys looked up in the attributes array with Arrays.binarySearch in
	 * doLocalPaste, so that array must be sorted in the same order.
	 */
	private static final String PA_FILTER_AND_EXCL_LIST = Localizer.localize( DataSpecChannel.class, "label.keys_and_values_exclude_values", "Keys and Values/Exclude Values" );
	private static final String PA_SECURITY = Localizer.localize( DataSpecChannel.class, "label.security_tab", "Security Tab" );

	/**
	 * Returned as is by getPasteableAttributes; it names the four attribute groups this channel
	 * can take from a template.
	 */
	private static final PasteAttributesInfo [] PASTEABLE_ATTRIBUTES_INFO =
	{
		new PasteAttributesInfo( PA_FILTER_AND_EXCL_LIST, true ), 
		new PasteAttributesInfo( PA_SPEC_LIMITS, true ), 
		new PasteAttributesInfo( PA_ACCEPTANCE, true ), 
		new PasteAttributesInfo( PA_SECURITY, false ), 
	};

	/**
	 * Plain label list handed to DataSPCChannel.canPasteSpcOrSpecChannel during the paste check.
	 */
	private static final String [] PASTEABLE_ATTRIBUTES = 
	{
		PA_FILTER_AND_EXCL_LIST,
		PA_SPEC_LIMITS, 
		PA_ACCEPTANCE,
		PA_SECURITY,
	};

	/**
	 * Creates a channel with an empty label, which setName replaces with the generated name.
	 */
	public
	DataSpecChannel()
	{
		this( "" );
	}


	public
	DataSpecChannel( String pLabel )
	{
		// The explicit setName call below runs after the field initializers, so the overridden
		// setName sees parameterName as "" rather than null.
		super( pLabel );
		setName( pLabel );
	}


	/**
	 * Fixed class identifier for this type.
	 */
	@Override
	public String
	getClassIdent()
	{
		return ( "DataSpecChannel" );
	}


	@Override
	public String
	getClassLabel()
	{
		return ( ClassIdentifiers.CLASS_DESC_DATA_SPEC_CHANNEL );
	}


	/**
	 * Builds a new PermissionObject on each call with the seven permissions of this type,
	 * including the channel-specific filter permission.
	 */
	@Override
	public PermissionObject
	getPermissionObject()
	{
		PermissionObject permObj = new PermissionObject(
			"SPACE_DataSpecChannel",
			new Permission[] {
				PermissionAdapter.READ_PERMISSION,
				PermissionAdapter.WRITE_PERMISSION,
				PermissionAdapter.DELETE_PERMISSION,
				PermissionAdapter.CREATE_CHILDREN_PERMISSION,
				CHANGE_FILTER_PERMISSION,
				PermissionAdapter.VIEW_DEL_PERMISSION,
				PermissionAdapter.PERM_DEL_PERMISSION	} );
		return( permObj );
	}


	/**
	 * Asks the server for this channel's revisions under the TYPE_SPEC kind, keyed by this
	 * object's id.
	 */
	public IRevision[]
    getRevisions()
    	throws UserException
    {
        IRevision [] revisions = 
        	call_i_revisions( TYPE_SPEC, getId(), 0 );
        return( revisions );
    }


	/**
	 * Returns the superclass change codes plus F when either the exkey filters or the exclude
	 * values differ from the revision's. The result is sorted, which isChangeAllowed relies on
	 * when it binary-searches for F.
	 */
	public String[]
	compare( IHierarchy rev )
	{
		// Throws ClassCastException when rev is not a DataSpecChannel.
		DataSpecChannel revSpecChannel = ( DataSpecChannel ) rev;
		String[]	commonChanges = super.compare( revSpecChannel );
		Vector<String> tmpChanges = new Vector<String>();
		for ( int i = 0; i < commonChanges.length; i++ )
		{
			tmpChanges.add( commonChanges[ i ] );
		}

		List<DataChannelExkey> thisExkeys = getExkeyCamVector();
		List<DataChannelExkey> revSpecChannelExkeys = revSpecChannel.getExkeyCamVector();
		List<DataChannelExkey> thisExcludes = getExcludeCamVector();
		List<DataChannelExkey> revSpecChannelExcludes = revSpecChannel.getExcludeCamVector();

		// Example: same filters but one key excludes {"a"} here and {"a","b"} in rev, so
		// equalsExcludeValues is false and F is added.
		if	(	(	!DataChannelExkey.equalsFilters(thisExkeys, revSpecChannelExkeys) )
			||	!DataChannelExkey.equalsExcludeValues(
					thisExcludes, revSpecChannelExcludes) )
		{
			tmpChanges.add( SPACEChangeLegendUtils.F );
		}

		String [] changes = new String[tmpChanges.size()];
		tmpChanges.toArray( changes );
		// Sorting is required because callers use Arrays.binarySearch on the result.
		Arrays.sort( changes );
		return( changes );
	}


	/**
	 * Deep-copies both exkey lists entry by entry, so pasting onto the clone (as canThisPaste
	 * does) leaves this object's lists unchanged.
	 */
	public DataSpecChannel
	clone()
	{
		DataSpecChannel tmpCh = (DataSpecChannel)super.clone();
		tmpCh.setParent( getParent() );
		tmpCh.setParameterName( getParameterName() );
		tmpCh.setParameterUnit( getParameterUnit() );

		List<DataChannelExkey> orig = getExcludeCamVector();
		List<DataChannelExkey> copy =  new CamVector( orig.size() );

		for( int i = 0; i < orig.size(); i++ )
		{
			copy.add( orig.get( i ).clone());
		}
		tmpCh.setExcludeCamVector( copy );

		List<DataChannelExkey> origExkeys = getExkeyCamVector();
		List<DataChannelExkey> clonedExkeys =  new CamVector();
		for( int i = 0; i < origExkeys.size(); i++ )
		{
			clonedExkeys.add(origExkeys.get( i ).clone());
		}
		tmpCh.setExkeyCamVector( clonedExkeys );

		// Marked as cached so a later fetchDetails on the clone returns at once and does not
		// overwrite the copied values with server data.
		tmpCh.setDetailsCached( true );
		return( tmpCh );
	}


	/**
	 * A specification channel always reports itself as a parent node.
	 */
	public boolean
	isParent()
	{
		return( true );
	}


	/**
	 * The row prototype is a plain CKC whose parent is this channel.
	 */
	public ICamTableEntry
	getTableEntryPrototype()
	{
		DataSpecCKC p = new DataSpecCKC();
		p.setParent ( this );
		return( p );
	}


	/**
	 * Returns an empty list unless at least one exkey filter is "*". Otherwise it returns one CKC
	 * prototype that inherits owner and division and carries clones of only the wildcard exkeys,
	 * e.g. keys A="*", B="x" give a prototype holding only A.
	 */
	public List<DataObject>
	getChildPrototypes()
	{
		List<DataObject> v = new ArrayList<DataObject>();

		if  ( !canHaveCKCChilds() )
		{
			return( v );
		}

		DataSpecCKC dckcPrototype = new DataSpecCKC( "" );

		dckcPrototype.setOwner( getOwner() );
		dckcPrototype.setDivision( getDivision() );
		dckcPrototype.setParent( this );
		dckcPrototype.setDetailsCached( true );

		List<DataChannelExkey> allExkeys = getExkeyCamVector();
		List<DataChannelExkey> ckcKeys = new CamVector( allExkeys.size() );
		DataChannelExkey exkey = null;
		for ( int i = 0; i < allExkeys.size(); i++ )
		{
			exkey =  allExkeys.get( i );
			if ( "*".equals( exkey.getFilter() ))
			{
				ckcKeys.add( exkey.clone() );
			}
		}
		dckcPrototype.setExkeyCamVector( ckcKeys );

		v.add( dckcPrototype );
		return( v );
	}


	/**
	 * Saves the given clone by calling its own update; this object is not touched.
	 */
	public void
	update( IHierarchy clone )
		throws UserException
	{
		clone.update();
	}


	public String
	toString()
	{
		return( getName() );
	}


	/**
	 * Built once and cached until setDetails clears it after a filter change. The exkey names are
	 * inserted after the first three fixed fields: with 2 exkeys, slots 0–2 are fixed fields 0–2,
	 * slots 3–4 are the key names, and the rest are fixed fields 3 onward.
	 */
	public String []
	getColumnHeaders()
	{

		if ( columnHeaders_ == null )
		{
			List<DataLDSExKey> exkeysIlds = getParentLds().getExKeys();
			List<DataChannelExkey> exkeys = this.getExkeyCamVector();
			int exkeyNum = exkeys.size();
			int insertAt = 3;
			String[] result = new String[exkeyNum + ClassIdentifiers.DATA_FIELDS_DATA_SPEC_CHANNEL.length];

			int j = 0, k = 0;

			for ( int i = 0; i < insertAt; i ++ )
			{
				result[i] = ClassIdentifiers.DATA_FIELDS_DATA_SPEC_CHANNEL[k++];
			}

			for ( int i = insertAt; i < insertAt + exkeyNum; i++ )
			{
				int id = exkeys.get( j++ ).getId();

				// Linear search of the LDS keys by id; if none matches, that header slot stays
				// null, and if several match, the last one wins.
				for ( int l = 0; l < exkeysIlds.size(); l++ )
				{
					if ( exkeysIlds.get( l ).getId() == id)
					{
						result[i] = exkeysIlds.get(l).getName();
					}
				}
			}

			for ( int i = insertAt + exkeyNum; i < result.length; i++ )
			{
				result[i] = ClassIdentifiers.DATA_FIELDS_DATA_SPEC_CHANNEL[k++];
			}

			columnHeaders_ = result;
		}

		return( columnHeaders_ );
	}

	

	/**
	 * Maps a fixed field index 0–12 to its value; any other index returns a "wrong index" string
	 * instead of throwing.
	 */
	private Object
	getColumnValue_( int index )
	{
		switch ( index )
		{
			case 0:
				return( getId());

			case 1:
				return( getName() );

			case 2:
				return( getDescription() );

			case 3:
				return( getParameterName() );

			case 4:
				return( getParameterUnit() );

			case 5:
				return( getAuthor() );

			case 6:
				return( getOwner() );

			case 7:
				return( getDivision() );

			case 8:
				return( getCreated() );

			case 9:
				return( getUpdated() );

			case 10:
				return( getUpdatedBy() );

			case 11:
				return( ( isDeleted() ) ?
					Boolean.TRUE : Boolean.FALSE );

			case 12:
				return( getDeleteDate() );
		}

		return( "wrong index: " + index );
	}


	/**
	 * Lays out columns as 5 fixed fields, then one filter per non-reference-only LDS exkey, then
	 * the remaining fixed fields. With 2 such keys, index 5 is the first filter, 6 the second, and
	 * 7 maps back to getColumnValue_(5), the author.
	 */
	public Object getColumnValue( int index )
	{
		if (index < FIRST_EXKEY_COLUMN )
			return( getColumnValue_( index ));
		else
		{
			int j = 0;
			List<DataLDSExKey> exkeys = getParentLds().getNotReferenceOnlyExKeys();
			List<DataChannelExkey> channelExkeyCamVector = getExkeyCamVector();

			String exkeyFilters[] = new String[exkeys.size()];

			for (int i = 0; i< exkeys.size(); i ++)
			{
				DataLDSExKey ldsExkey = exkeys.get(i);

				// A key that the channel has no entry for shows as an empty string.
				exkeyFilters[j] = "";

				for (int k = 0; k < channelExkeyCamVector.size(); k ++)
				{
					DataChannelExkey dce = channelExkeyCamVector.get(k);
					if(dce.getId() == ldsExkey.getId())
					{
						exkeyFilters[j] = dce.getFilter();
						// The first channel exkey with a matching id supplies the filter.
						break;
					}
				}
				j++;
			}

			if (index < FIRST_EXKEY_COLUMN + exkeyFilters.length)
				return exkeyFilters[index - FIRST_EXKEY_COLUMN];
			else
				return getColumnValue_(index - exkeyFilters.length);
		}
	}

	/**
	 * Fixed node fields plus one column per non-reference-only exkey of the parent LDS, matching
	 * the layout in getColumnValue.
	 */
	public int getColumnCount()
	{
		return ClassIdentifiers.DATA_FIELDS_DATA_SPEC_CHANNEL_NODE.length  + getParentLds().getNotReferenceOnlyExKeys().size();
	}

	/**
	 * Returns the cached list when available. Otherwise one w_channel_gch call on the alternate
	 * server returns parallel arrays, one slot per CKC, plus flat exkey arrays that are split by
	 * each CKC's key count.
	 */
	public List<DataObject>
	getChildren()
		throws UserException
	{
		if ( isChildrenCached() )
		{
			return ( children );
		}

		// IN

			int ch_id = getId();

			String inp_owner = getCurrentUser().getLoginName();
			// Read divisions come from a fresh DataSpecCKC, and view-deleted divisions from a
			// DataCKC, so the server filters by the permissions of the child types rather than
			// this channel's.
			int [] inp_perm_domain_id = new DataSpecCKC().getReadDivisions();
			short perm_num = ( short ) inp_perm_domain_id.length;
			
			int [] del_perm_domain_id = new DataCKC().getViewDelDivisions();
			short del_perm_num = ( short ) del_perm_domain_id.length;
			
			// The server expects 1 or 0 for whether deleted objects should be returned.
			short view_deleted = Navigator.isViewDeletedObjects() ? ( short )1 : ( short )0;
			
			IntHolder ckc_num_l2 = new IntHolder();
			IntHolder key_num_tot = new IntHolder();
			long_sequenceHolder ckc_id = new long_sequenceHolder();
			string_sequenceHolder ckc_name = new string_sequenceHolder();
			string_sequenceHolder ckc_description = new string_sequenceHolder();
			long_sequenceHolder created = new long_sequenceHolder();
			long_sequenceHolder updated = new long_sequenceHolder();
			string_sequenceHolder updated_by = new string_sequenceHolder();
			string_sequenceHolder author = new string_sequenceHolder();
			short_sequenceHolder ckc_key_value_num = new short_sequenceHolder();
			long_sequenceHolder prerun_start = new long_sequenceHolder();
			string_sequenceHolder autostart_prerun = new string_sequenceHolder();
			string_sequenceHolder ch_state = new string_sequenceHolder();
			short_sequenceHolder sample_num = new short_sequenceHolder();
			short_sequenceHolder violation_num = new short_sequenceHolder();
			short_sequenceHolder to_be_commented = new short_sequenceHolder();
			long_sequenceHolder first_sample_date = new long_sequenceHolder();
			long_sequenceHolder last_sample_date = new long_sequenceHolder();
			string_sequenceHolder deleted = new string_sequenceHolder();
			long_sequenceHolder del_date = new long_sequenceHolder();
			short_sequenceHolder exkey_id = new short_sequenceHolder();
			string_sequenceHolder exkey_value = new string_sequenceHolder();

			SpaceServersWrapper.getAltServer().getFunctions().w_channel_gch(
				ch_id,
				inp_owner,
				perm_num,
				
				del_perm_num,
				view_deleted,
				
				ckc_num_l2,
				key_num_tot,
				inp_perm_domain_id,

				del_perm_domain_id,
				ckc_id,
				ckc_name,
				ckc_description,
				created,
				updated,
				updated_by,
				author,
				ckc_key_value_num,

				prerun_start,
				autostart_prerun,
				ch_state,
				sample_num,
				violation_num,
				to_be_commented,
				first_sample_date,
				last_sample_date,
				deleted,
				del_date,
				exkey_id,
				exkey_value );

			// With no children, the empty state is cached and childrenSize is left unchanged.
			if ( ckc_num_l2.value == 0 )
			{
				setChildrenCached( true );
				return( children );
			}

			// Running index into the flat exkey arrays. Example: key counts {2,1} give the first
			// CKC entries 0 and 1 and the second CKC entry 2.
			int k = 0;

			for ( int i = 0; i < ckc_num_l2.value; i++ )
			{
				DataSpecCKC tmpCkc = new DataSpecCKC( ckc_name.value[ i ] );

				tmpCkc.setId ( ckc_id.value[ i ] );
				tmpCkc.setName( ckc_name.value[ i ] );
				tmpCkc.setDescription( ckc_description.value[ i ] );
				tmpCkc.setAuthor( author.value[ i ] );
				// Server times are seconds since the epoch, so they are scaled to milliseconds for
				// Date.
				tmpCkc.setCreated ( new Date( created.value[ i ] * 1000L ) );
				tmpCkc.setUpdated( new Date( updated.value[ i ] * 1000L ) );
				tmpCkc.setUpdatedBy( updated_by.value[ i ] );
				
				// Children take this channel's owner and division instead of values from the
				// server.
				tmpCkc.setOwner( getOwner() );
				tmpCkc.setDivision( getDivision() );
				
				if ( deleted.value[ i ].equals( "Y" ))
				{
					tmpCkc.setDeleted( true );
					tmpCkc.setDeleteDate( new Date( del_date.value[ i ] * 1000L ));
				}
				else
				{
					tmpCkc.setDeleted( false );
					tmpCkc.setDeleteDate( null );
				}

				List<DataChannelExkey> ckckeyVec = new CamVector();

				for ( int j = 0; j < ckc_key_value_num.value[ i ]; j++ )
				{
					ckckeyVec.add( new DataChannelExkey(
									   exkey_id.value[ k ],
										exkey_value.value[ k ] ));
					k++;
				}
				tmpCkc.setExkeyCamVector( ckckeyVec );
				tmpCkc.setParent(this);

				children.add( tmpCkc );
			}

			childrenSize = ckc_num_l2.value;
			setChildrenCached ( true );
			return( children );
	}


	/**
	 * Does nothing if details are cached. Otherwise one w_spec_ch_gdt call fetches the details for
	 * currentRevId and fills scalars, the exkey filters (with excluded values null) and the
	 * exclude lists.
	 */
	public void
	fetchDetails()
		throws UserException
	{
		if ( isDetailsCached() )
		{
			return;
		}

		// IN

			int ch_id = getId();
			int lds_id = getLdsId(); 

			String inp_owner = getCurrentUser().getLoginName();
			short perm_num = (short) getReadDivisions().length;
			short revision_id = currentRevId;

			// OUT
			IntHolder ckc_id = new IntHolder();
			StringHolder parameter_name = new StringHolder();
			IntHolder perm_domain_id = new IntHolder();
			StringHolder owner = new StringHolder();
			IntHolder folder_id = new IntHolder();
			StringHolder ch_name = new StringHolder();
			StringHolder ch_descr = new StringHolder();
			StringHolder channel_type = new StringHolder();
			StringHolder activeStr = new StringHolder();
			StringHolder parameter_unit = new StringHolder();
			IntHolder created = new IntHolder();
			IntHolder updated = new IntHolder();
			StringHolder updated_by = new StringHolder();
			StringHolder author = new StringHolder();
			DoubleHolder spec_upper = new DoubleHolder();
			DoubleHolder spec_target = new DoubleHolder();
			DoubleHolder spec_lower = new DoubleHolder();
			ShortHolder ext_spec_mode = new ShortHolder();
			DoubleHolder accept_factor = new DoubleHolder();
			DoubleHolder accept_upper = new DoubleHolder();
			DoubleHolder accept_lower = new DoubleHolder();
			StringHolder spec_limit_enable = new StringHolder();
			ShortHolder recnum_exkey = new ShortHolder();
			ShortHolder rcn_exkey_id_keyval = new ShortHolder();
			ShortHolder rcn_exclude_values = new ShortHolder();
			StringHolder del = new StringHolder();
			IntHolder del_date = new IntHolder();
			
			int [] inp_perm_domain_id = getReadDivisions();

			short_sequenceHolder exkey_id_keys = new short_sequenceHolder();
			string_sequenceHolder exkey_filter = new string_sequenceHolder();
			short_sequenceHolder exkey_id_keyval = new short_sequenceHolder();
			short_sequenceHolder exclude_values_num = new short_sequenceHolder();
			string_sequenceHolder exclude_value = new string_sequenceHolder();

			SpaceServersWrapper.getAppServer().getFunctions().w_spec_ch_gdt(
				ch_id,
				lds_id,
				revision_id,
				inp_owner,
				perm_num,
				ckc_id,
				parameter_name,
				perm_domain_id,
				owner,
				folder_id,
				ch_name,
				ch_descr,
				channel_type,
				activeStr,
				parameter_unit,
				created,
				updated,
				updated_by,
				author,
				spec_upper,
				spec_target,
				spec_lower,
				ext_spec_mode,
				accept_factor,
				accept_upper,
				accept_lower,
				spec_limit_enable,
				recnum_exkey,
				rcn_exkey_id_keyval,
				rcn_exclude_values,
				del,
				del_date,
				inp_perm_domain_id,
				exkey_id_keys,
				exkey_filter,
				exkey_id_keyval,
				exclude_values_num,
				exclude_value );


			setName( ch_name.value );
			setDescription( ch_descr.value );
			setAuthor( author.value );
			setCreated( new Date( created.value * 1000L ));
			setUpdated( new Date( updated.value * 1000L ));
			setUpdatedBy( updated_by.value );
			setDivision( perm_domain_id.value );
			setOwner( new User( owner.value ));
			// Only the current revision (0) overwrites the parameter name, so loading an older
			// revision keeps the present one.
			if( currentRevId == 0 )
				setParameterName( parameter_name.value );
			setParameterUnit( parameter_unit.value );
			setSpecUpper( spec_upper.value );
			setSpecTarget( spec_target.value );
			setSpecLower( spec_lower.value );
			// A negative mode or factor from the server means the value is inherited from the
			// parent; the raw value is still stored. setDetails sends -1 for an inherited accept
			// factor.
			setInheritExtSpecMode( ext_spec_mode.value < 0 );
			setExtSpecMode( ext_spec_mode.value );
			setInheritAcceptFactor( accept_factor.value < 0.0  );
			setAcceptFactor( accept_factor.value );
			setAcceptUpper( accept_upper.value );
			setAcceptLower( accept_lower.value );
			setSpecLimitEnable ( spec_limit_enable.value );
			if ( del.value.equals( "Y" ))
			{
				setDeleted( true );
				setDeleteDate( new Date( del_date.value * 1000L ));
			}
			else
			{
				setDeleted( false );
				setDeleteDate( null );
			}

			List<DataChannelExkey> tmpVec = new CamVector();
			for ( int i = 0; i < recnum_exkey.value; i++ )
			{
				DataChannelExkey tmpExkey = new DataChannelExkey();
				tmpExkey.setId( exkey_id_keys.value[ i ] );
				tmpExkey.setFilter( exkey_filter.value[ i ] );
				tmpExkey.setExcludedValues( null );
				tmpVec.add( tmpExkey );
			}
			setExkeyCamVector( tmpVec );

			// The snapshot is taken right after the filters are set, so oldExkeys reflects the
			// server state before any edit.
			generateOldExkeys();
			// Same flat-array split as the filters. Example: exclude_values_num {2,0,1} give key 0
			// values 0–1, key 1 none, and key 2 value 2.
			tmpVec = new CamVector( rcn_exkey_id_keyval.value );
			int k = 0;

			for ( int i = 0; i < rcn_exkey_id_keyval.value; i++ )
			{
				DataChannelExkey tmpExclude = new DataChannelExkey();
				tmpExclude.setId( exkey_id_keyval.value[ i ] );

				CamVector<String> tmpValues =
					new CamVector ( exclude_values_num.value[ i ] );

				for ( int j = 0; j < exclude_values_num.value[ i ]; j++ )
				{
					tmpValues.add( exclude_value.value[ k ] );
					k++;
				}
				tmpExclude.setExcludedValues( tmpValues );
				tmpVec.add( tmpExclude );
			}

			setExcludeCamVector( tmpVec );

			setDetailsCached ( true );
	}


	/**
	 * With undelete support on and flag bit 0x2000 clear, marks the channel deleted on the server
	 * with a revision and returns 4096. Otherwise it deletes it outright through w_spec_ch_del and
	 * returns 1.
	 */
	public int
	delete( int flags )
		throws UserException
	{
		int ch_id = getId();
		// The last known update time is sent in seconds, the unit the server uses for timestamps.
		int inp_updated = ( int )( getUpdated().getTime() / 1000 );

		if ( Navigator.isUndeleteSupportEnabled() &&
			( ( 0 == ( flags & 0x2000 )) ) )
		{
			// with revisions
						
			String revComment = ( newRev != null ) ? newRev.getComment() : "";
			// The pending revision's comment is used once, then it and the cached revisions are
			// cleared.
			newRev = null;
			revs = null;
			

			IntHolder del_date = new IntHolder();
			SpaceServersWrapper.getAppServer().getFunctions().w_spec_ch_mark_del( 
				ch_id,
				inp_updated,
				getCurrentUser().getLoginName(),
				revComment,
				getChangeIds( new String[] { DE } )[ 0 ],				
				del_date );
			
			setDeleted( true );
			// The server's deletion time is also set as the update time, on this channel and on
			// every cached CKC child.
			Date delDate = new Date( del_date.value  * 1000L );
			setDeleteDate( delDate );
			setUpdated( delDate );
			if ( isChildrenCached() )
			{
				for ( int i = 0; i < children.size(); i++ )
				{
					Object child = children.get( i );
					if ( child instanceof DataSpecCKC )
					{
						((DataSpecCKC)child).setDeleted( true );
						((DataSpecCKC)child).setDeleteDate( delDate );
						((DataSpecCKC)child).setUpdated( delDate );
					}
				}
			}
			
			return( 4096 );
		}

		// without revisions

		SpaceServersWrapper.getAppServer().getFunctions().w_spec_ch_del(
			ch_id,
			inp_updated );

		return ( 1 );
	}

	
	/**
	 * Sends the full state through w_spec_ch_sdt: flag 0 inserts, 1 updates. Afterwards it stores
	 * the server's update time and, on insert, the new id. If the filters differ from oldExkeys it
	 * takes a new snapshot and drops or rebuilds the column view.
	 */
	private void
	setDetails( short function_flag )
		throws UserException
	{
		IntHolder ch_id = new IntHolder( getId() );
		int lds_id = getLdsId();
		String parameter_name = getParameterName();
		String channel_type = getType();
		int perm_domain_id = ( int )getDivision().getId();
		String owner = getOwner().getLoginName();
		int folder_id = getFolderId();
		String ch_name = getName();
		String ch_descr = getDescription();
		String activeStr = "Y";
		String parameter_unit = getParameterUnit();
		IntHolder updated = new IntHolder(( int )( getUpdated().getTime() / 1000 ));
		String updated_by = getCurrentUser().getLoginName();
		String author = getAuthor();
		
		int ckc_id = 0; // LDS Channel
		
		double spec_upper = getSpecUpper();
		double spec_target = getSpecTarget();
		double spec_lower = getSpecLower();
		short ext_spec_mode = extSpecMode;
		// -1 tells the server the factor is inherited, the same convention fetchDetails reads
		// back.
		double accept_factor = ( isInheritAcceptFactor() ) ? -1 : getAcceptFactor();
		double accept_upper = getAcceptUpper();
		double accept_lower = getAcceptLower();
		String spec_limit_enable = getSpecLimitEnableString();
		short recnum_exkey = ( short ) getExkeyCamVector().size();
		short recnum_exkey_id_keyv = ( short ) getExcludeCamVector().size();
		short recnum_exclude_value = 0;
		short [] exkey_id_keys = new short[ recnum_exkey ];
		String [] exkey_filter = new String[ recnum_exkey ];
		short [] exkey_id_keyval = new short[ recnum_exkey_id_keyv ];
		short [] exclude_values_num = new short[ recnum_exkey_id_keyv ];

		if ( function_flag == ( short )1 ) // update
		{
			// A move on update creates its own revision with the M change code and a localized
			// comment, replacing any pending one.
			if ( isMoved() )
			{
				newRev = new SPACEDefaultRevs.SPACEDefaultRev();
				newRev.setChangeIds(
					new short[] { DataSpecCKCChangeLegend.getIdFor( SPACEChangeLegendUtils.M ) } ); 
				newRev.setAvailable( "N" );
				newRev.setComment( Localizer.localize( this, "msg.object_moved", "object moved" ) );
			}
		}
		else
		{
			// On insert any pending revision is discarded, so no revision record is written.
			newRev = null;
		}

		// 1 when the pending revision is deep, 2 when it is not, 0 when there is none.
		short revision_type =
			newRev != null 
				? ( ( newRev.isDeep() ) ? ( short ) 1 : ( short ) 2 )
					: ( short ) 0;
		String revision_comment = ( newRev != null ) ? newRev.getComment() : "";
		short changes_count =
			( newRev != null ) ? ( short ) newRev.getChangeIds().length : ( short ) 0;
		short [] change_id =  
			( newRev != null ) ? newRev.getChangeIds() : new short[ changes_count ];
			
		// The pending revision is cleared before the server call, so it is used up even if the
		// call throws.
		newRev = null;
		revs = null;

		// excludeValues-Vector, sum up values as attached to each exkey, i. e. vector index already known!
		int count = 0;
		// Example: two exclude entries with 3 and 1 values give count 4, exclude_values_num {3,1}
		// and a 4-element flat exclude_value.
		List<DataChannelExkey> tmpVec = getExcludeCamVector();
		for ( int i = 0; i <  recnum_exkey_id_keyv; i++ )
		{
			count += tmpVec.get( i ).getExcludedValues().size();
		}
		String [] exclude_value = new String[ count ];
		recnum_exclude_value = ( short ) count;
		short k = 0;
		for ( int i = 0; i < recnum_exkey_id_keyv; i++ )
		{
			DataChannelExkey tmpExkey = tmpVec.get( i );
			List<String> values = tmpExkey.getExcludedValues(); 
			exkey_id_keyval[ i ] = tmpExkey.getId();
			exclude_values_num [ i ] = (short) values.size();
			for ( int j  = 0; j < values.size(); j++ )
			{
				exclude_value[ k ] = values.get( j );
				k++;
			}
		}

		tmpVec = getExkeyCamVector();
		for ( int i = 0; i < recnum_exkey; i++ )
		{
			 DataChannelExkey tmpExkey = tmpVec.get( i );
			 exkey_id_keys[ i ] = tmpExkey.getId();
			 exkey_filter[ i ] = tmpExkey.getFilter();
		 }

		SpaceServersWrapper.getAppServer().getFunctions().w_spec_ch_sdt( 
			ch_id,
			function_flag,
			lds_id,
			parameter_name,
			perm_domain_id,
			owner,
			folder_id,
			ch_name,
			ch_descr,
			channel_type,
			activeStr,
			parameter_unit,
			updated,
			updated_by,
			author,
			ckc_id,
			spec_upper,
			spec_target,
			spec_lower,
			ext_spec_mode,
			accept_factor,
			accept_upper,
			accept_lower,
			spec_limit_enable,
			recnum_exkey,
			recnum_exkey_id_keyv,
			recnum_exclude_value,
			revision_type,
			revision_comment,
			changes_count,
			exkey_id_keys,
			exkey_filter,
			exkey_id_keyval,
			exclude_values_num,
			exclude_value,
			change_id );

		// The holder now carries the update time returned by the server.
		setUpdated( new Date( updated.value * 1000L ));
		setUpdatedBy( getCurrentUser().getLoginName() );

		// Compared against the snapshot before it is replaced, so the refresh below still knows
		// that the filters changed.
		boolean filterConditionChanged = DataSPCChannel.isExkeysChanged( oldExkeys, getExkeyCamVector());
		if ( filterConditionChanged )
		{

			// Store new filter settings
			generateOldExkeys();
		}

		if ( function_flag == 0 ) // send back id returned...
		{
			setId( ch_id.value );
			setCreated( new Date ( updated.value * 1000L ));
		}

		if ( filterConditionChanged )
		{
			// a changed exkey condition can imply existing deep/shallow children
			// to be deleted or not visible any more (change parent), 
			// so ensure that these changes take effect - 
			// easiest way: force tree refresh
			HierarchySelectionModel<IHierarchy> hsm = HierarchySelectionModel.getHierarchySelectionModel();
			if ( hsm != null && hsm.getParent() == this )
			{
				// this request causes deleting of the IViewParent referenced
				// by the NavigatorPanel's IViewContainer's viewComponent
				Navigator.getNavigatorPanel().removeViewPanel();
				// reloading the tree won't be possible unless IViewParent has
				// been re-created - so set the column header caching variable
				// to null, the  next request to getColumnHeaders() will then 
				// initiate creating a new IViewParent...
				columnHeaders_ = null;
				// ...which will be displayed after calling parentChanged():
				Navigator.getNavigatorPanel().parentChanged( this );
			}
			else
			{
				// in case "this" is not the current parent displayed in
				// "Navigator", simply reset columnHeaders_ for the next 
				// call to getColumnHeaders() will already have correct 
				// DataExkeys displayed
				columnHeaders_ = null;
			}
		}
	}


	/**
	 * Resets id, author and deleted state before an insert-mode save; the server assigns the id.
	 */
	public void
	insert()
		throws UserException
	{
		setId( 0 );
		setAuthor( getCurrentUser().getLoginName() );
		setDeleted( false );
		setDeleteDate( null );

		setDetails( ( short )0 );
	}


	/**
	 * Saves existing data in update mode, including any pending revision.
	 */
	public void
	update()
		throws UserException
	{
		setDetails( ( short ) 1 );
	}


	public int 
	getChId()
	{
		return( getId() );
	}


	/**
	 * Always 0, the same CKC id that setDetails sends for a channel row.
	 */
	public static int
	getCkcId()
	{
		return( 0 );
	}


	public void
	setParameterName( String newParameterName )
	{
		parameterName = newParameterName;
	}


	public String
	getParameterName()
	{
		return( parameterName );
	}

	/**
	 * Taken from the parent LDS folder; setDetails sends it as folder_id.
	 */
	public int getFolderId()
	{
		return getParentLdsFolder().getId();
	}

	/**
	 * Channel type code sent to the server in setDetails.
	 */
	public static String getType()
	{
		return "S";
	}

	public void
	setParameterUnit( String newParameterUnit )
	{
		parameterUnit = newParameterUnit;
	}


	public String
	getParameterUnit()
	{
		return( parameterUnit );
	}


	/**
	 * null becomes an empty vector; a non-null list is stored as given, so the caller and this
	 * object share it.
	 */
	public void
	setExcludeCamVector( List<DataChannelExkey> newExcludeValues )
	{
		if (newExcludeValues == null )
		{
			excludeValues = new CamVector();
		}
		else
		{
			excludeValues = newExcludeValues;
		}
	}

	public List<DataChannelExkey>
	getExcludeCamVector()
	{
		return( excludeValues );
	}


	/**
	 * Refreshes the parent's details first, only logging a failure, then reads the factor from the
	 * parent LDS.
	 */
	public double
	getParentAcceptFactor()
	{
		try
		{
			( ( DataObject )getParent() ).fetchDetails();
		}
		catch ( UserException e )
		{
			log4j.warn ( "", e );
		}
		
		return( getParentLds().getAcceptFactor() );
	}

	
	/**
	 * Same pattern as getParentAcceptFactor, but for the extended spec mode.
	 */
	public short
	getParentExtSpecMode()
	{
		try
		{
			( ( DataObject )getParent() ).fetchDetails();
		}
		catch ( UserException e )
		{
			log4j.warn ( "", e );
		}
		
		return( getParentLds().getExtSpecMode() );
	}

	public boolean
	isMoveable()
	{
		return( true );
	}
	
	/**
	 * True when any exkey filter is exactly "*"; a null or empty list gives false.
	 * getChildPrototypes uses this to decide whether CKCs can be created.
	 */
	protected boolean
	canHaveCKCChilds()
	{
		List<DataChannelExkey> specChannelExkeyValues = getExkeyCamVector();
		if( specChannelExkeyValues != null )
		{
			for ( int i = 0; i < specChannelExkeyValues.size(); i++ )
			{	
				DataChannelExkey ee = specChannelExkeyValues.get( i );
				if ( ee.getFilter().equals( "*" ))
				{
					return ( true );					
				}					
			}
		}
		return( false );

	}
	
	/**
	 * Example: LDS 7, folder 3 and id 42 give "specch7_3_42".
	 */
	public String
	getSerializationName()
	{
		int lds_id = getParentLds().getId();
		int folder_id = getParentLdsFolder().getId();

		return( "specch" + lds_id + "_" + folder_id + "_" + getId());
		
	}

	public PasteAttributesInfo []
	getPasteableAttributes()
	{
		return( PASTEABLE_ATTRIBUTES_INFO );
	}

	/**
	 * A channel template goes to the superclass check; any other template is offered to the
	 * children, which also records the children that accept it.
	 */
	public boolean
	acceptAttributesFrom( IHierarchy template )
		throws Exception
	{
		if( template instanceof DataSpecChannel )
			return( super.acceptAttributesFrom( template ));
		else
			return childrenAcceptAttributesFrom( template );
	}


	private boolean
	childrenAcceptAttributesFrom( IHierarchy template )
		throws Exception
	{
		// Cleared first so children from an earlier call are not pasted again; getChildren may
		// load the children from the server.
		childrenForPasteAttr.clear();
		List<DataObject> ch = getChildren();	
		boolean accept = false;
		
		for( int i = 0; i < ch.size(); i++ )
		{
			DataObject datObj = ch.get( i );
			if( datObj.acceptAttributesFrom( template ))
			{
				childrenForPasteAttr.add( datObj );
				accept = true;
			}
		}

		return( accept );
	}

	/**
	 * A channel template is checked against this channel; any other template is checked against
	 * the children collected by acceptAttributesFrom.
	 */
	public VetoDescription
	canPaste(
		IPasteAttributes template,
		String [] attributes,
		Hashtable<String,Object> mementoHolder, 
		Component parentComponent )
		throws Exception
	{
		if ( template instanceof DataSpecChannel )
			return canThisPaste( ( DataSpecChannel ) template, attributes, mementoHolder, parentComponent);
		else
			return canChildrenPaste( template, attributes, mementoHolder, parentComponent);	
	}


	/**
	 * Loads extended details on both sides, rejects a template of another class, runs the shared
	 * spec/SPC check, then pastes onto a clone and vetoes based on the resulting diffs.
	 */
	private VetoDescription
	canThisPaste(
		DataSpecChannel template,
		String [] attributes,
		Hashtable<String,Object> mementoHolder, 
		Component parentComponent )
		throws Exception
	{
		fetchDetailsExt();
		String errorMessage = null;
		List<DataChannelExkey> exkeys1 = getExkeyCamVector();
		List<DataChannelExkey> exkeys2 = template.getExkeyCamVector();

		// Common for paste spec/spc channel
		if ( !( template.getClass().equals( this.getClass() )))
			return new PasteAttributesErrorEntry( getId(), getName(), PasteAttributesErrorMessages.TEMPLATE_MISSMATCH );
		template.fetchDetailsExt();

		errorMessage = DataSPCChannel.canPasteSpcOrSpecChannel( this, exkeys1, template, exkeys2, attributes, mementoHolder, PASTEABLE_ATTRIBUTES, PA_FILTER_AND_EXCL_LIST );
		if ( errorMessage == null )
		{	
			// Pasting onto a clone keeps this object unchanged during the check; only compare's
			// change codes are used.
			DataSpecChannel clone = this.clone();
			clone.doLocalPaste( template, attributes, null, null ); // Apply the Template to the Clone Object

			String[] diffs = this.compare( clone );

			return isChangeAllowed( clone, diffs, mementoHolder, parentComponent );
		}
		else
			return new PasteAttributesErrorEntry( getId(), getName(), errorMessage );
	}

	/**
	 * Runs the superclass veto first, then compares against a copy of the revision object that
	 * carries this object's update time and applies the same permission checks as a paste.
	 */
	@Override
	public VetoDescription
	isRevertAllowed( 
		IRevision rev, 
		Hashtable<String,Object> mementoHolder, 
		Component parentComponent )
		throws Exception
	{
		VetoDescription te = super.isRevertAllowed( rev, mementoHolder, parentComponent );
		if ( te != null )
			return te;
		DataSpecChannel newChRev = (DataSpecChannel) rev.getIHierarchyObject().clone();
		newChRev.setUpdated( getUpdated() );

		String[] diffs = this.compare( newChRev );
		te = isChangeAllowed( newChRev, diffs, mementoHolder, parentComponent );
		return te;
	}

	/**
	 * Does nothing for a null revision. Otherwise it records the changes, reloads details at the
	 * revision id, restores the saved update time and filter snapshot, switches back to revision
	 * 0, and saves with a revision built from the changes and comment.
	 */
	public void
	revert( 
		IRevision matchRev, 
		String comment, 
		Hashtable<String,Object> mementoHolder )
		throws Exception
	{
		if ( matchRev == null )
			return;

		IHierarchy revObj = matchRev.getIHierarchyObject();
		fetchDetails();

		// Saved because fetchDetails resets oldExkeys. Restoring it lets setDetails compare the
		// reverted filters against the current ones and refresh the view if they differ.
		List<DataChannelExkey> backupOldExkeys = oldExkeys;
		String changes[] = compare( revObj );
		Date updated = getUpdated();
		forgetDetails();

		setRevisionId( matchRev.getId() );
		// Because the revision id is non-zero here, fetchDetails keeps the current parameter name.
		fetchDetails();
		
		oldExkeys = backupOldExkeys;
		setUpdated( updated );
		setRevisionId( (short) 0 );

		setNewRevInfo( ( changes == null ? new String[]{} : changes ), comment );
		update();
	}

	/**
	 * Checks write permission, the filter permission when F is among the diffs, then owner and
	 * division changes; the first failing check's reason is returned in an error entry, and null
	 * means allowed.
	 */
	private VetoDescription
	isChangeAllowed( 
		DataSpecChannel newChRev,
		String[] diffs,
		Hashtable<String,Object> mementoHolder,
		Component parentComponent )
	{
		boolean error = false;
		boolean isCanceled = false;
		String reason = null;

		if( !error )
		{
			error = !isWriteAllowed();
			// The reason is set even when the check passes; it is only used if error is true.
			reason = Localizer.localize( this, "msg.no_write_permission", "No write permission" );
		}

		List<DataChannelExkey> exkeysOld = getExkeyCamVector();
		// binarySearch needs a sorted array; compare already returns diffs sorted.
		boolean filtersDiffers = Arrays.binarySearch(diffs, SPACEChangeLegendUtils.F) >= 0; 
		Arrays.sort(diffs);

		if( !error && filtersDiffers )
		{
			newChRev.oldExkeys = getExkeyCamVector();
			error = !isPermitted( CHANGE_FILTER_PERMISSION );
			reason = Localizer.localize( this, "msg.no_permission_to_change_filter", "No permission to change filter"  );
		}

		// Check the paste permission to Division/Owner
		if ( !error )
		{
			User sourceUser = newChRev.getOwner();
			Division newDivision = newChRev.getDivision();
			// An owner change is rejected only when the target division does not allow it.
			if ( !getOwner().equals( sourceUser ) && !isOwnerChangeAllowed( newDivision ))
			{
				error = true;
				reason = PasteAttributesErrorMessages.OWNER_CHANGE_NOT_ALLOWED; 
			}

			if ( !error && !getDivision().equals( newDivision ) && !isDivisionChangeAllowed( newDivision ))
			{
				error = true;
				reason = PasteAttributesErrorMessages.DIVISION_CHANGE_NOT_ALLOWED;
			}
		}

		// Each channel whose filters will change adds its current exkey list under "filters" in
		// the memento, and the list is created on first use.
		if ( !error && filtersDiffers )
		{
			List<List<DataChannelExkey>> filters = (List<List<DataChannelExkey>>) mementoHolder.get("filters");
			if ( filters == null )
			{
				filters = new CamVector<List<DataChannelExkey>>();
				mementoHolder.put("filters", filters );
			}
			filters.add ( exkeysOld );
		}
		if ( !error )
			return null;

		PasteAttributesErrorEntry paee = new PasteAttributesErrorEntry( getId(), getName(), reason );
		paee.setCanceled( isCanceled );
		return paee;
	}

	/**
	 * Uses the inherited overload with the children stored by acceptAttributesFrom, so
	 * acceptAttributesFrom must have been called with this template first.
	 */
	private VetoDescription
	canChildrenPaste(
		IPasteAttributes template, 
		String[] attributes,
		Hashtable<String, Object> mementoHolder, Component parentComp) throws Exception
	{
		return canPaste( template, attributes, mementoHolder, parentComp, childrenForPasteAttr, true );
	}


	/**
	 * Builds the new filter list in the template's key order. A "*" key reuses this channel's
	 * matching entry, so it must already exist here, or get(-1) throws. Any other key keeps the
	 * local entry if the filter text is equal; otherwise it takes a clone of the template's entry
	 * with excluded values cleared.
	 */
	private List<DataChannelExkey>
	applyFilterConditionPaste( List<DataChannelExkey> sourceExkeyVector )
	{
		List<DataChannelExkey> oldExkeyVector = getExkeyCamVector();
		List<DataChannelExkey> newExkeyVector = new CamVector();

		for (int i = 0; i < sourceExkeyVector.size(); i++)
		{
			DataChannelExkey chexkey = sourceExkeyVector.get(i);
				if ("*".equals(chexkey.getFilter()))
			{
				// indexOf finds the local entry by DataChannelExkey.equals, not by list position.
				int idx = oldExkeyVector.indexOf(chexkey);
				newExkeyVector.add(oldExkeyVector.get(idx));
			}
			else
			{
				int idx = oldExkeyVector.indexOf(chexkey);
				if (idx >= 0)
				{
					DataChannelExkey extemp = oldExkeyVector.get(idx);
					if ( extemp.getFilter().equals( chexkey.getFilter()))
						newExkeyVector.add(extemp);
					else
					{
						chexkey = chexkey.clone();
						chexkey.setExcludedValues( null );
						newExkeyVector.add( chexkey );
					}
				}
				else
				{
					chexkey = chexkey.clone();
					chexkey.setExcludedValues( null );
					newExkeyVector.add( chexkey );
				}
			}
		}
		return(newExkeyVector);
	}


	/**
	 * A channel template is pasted onto this channel; any other template is pasted onto the
	 * children collected earlier.
	 */
	public void
	doPaste(
		IPasteAttributes template,
		String [] attributes,
		String revComment, 
		Hashtable<String, Object> mementoHolder )
		throws Exception
	{
		if( template instanceof DataSpecChannel )
			doThisPaste( template, attributes, revComment, mementoHolder);
		else
			doChildrenPaste( template, attributes, revComment, mementoHolder);
	}

	private void
	doThisPaste(
		IPasteAttributes template,
		String [] attributes,
		String revComment, 
		Hashtable<String, Object> mementoHolder )
		throws Exception
	{
		// The clone keeps the state before the paste so compare yields the change codes for the
		// revision.
		DataSpecChannel clone = this.clone(); // Clone necessary to get the changed attributes for the revision message
		doLocalPaste( template, attributes, revComment, mementoHolder );
		String[] changes = this.compare( clone );

		// Set the new revision 
		if ( changes != null && changes.length > 0 )
		{
			// Each change code is turned into its legend id; with no changes, update still saves,
			// but without a new revision.
			short[] changeIDs = new short[changes.length];
			for ( int i = 0; i < changeIDs.length; i++ )
				changeIDs[i] = DataSpecCKCChangeLegend.getIdFor( changes[i] );

			newRev = new SPACEDefaultRevs.SPACEDefaultRev(
				( short ) 0,
				null, null, "Y",
					revComment,
					"",
					changeIDs );
		}

		update();	
	}

	/**
	 * Copies the common attributes via the superclass, then the filter lists and security fields
	 * when their labels are in attributes; the binarySearch calls need attributes sorted.
	 */
	public void
	doLocalPaste(
		IPasteAttributes template,
		String [] attributes,
		String revComment, 
		Hashtable<String, Object> mementoHolder )
		throws UserException
	{
		DataSpecChannel source = (DataSpecChannel)( (DataObject)template).getRealObject();
		super.doLocalPaste( template, attributes, revComment, mementoHolder );
		List<DataChannelExkey> sourceExkeyVector = source.getExkeyCamVector();

		if ( Arrays.binarySearch( attributes, PA_FILTER_AND_EXCL_LIST ) >= 0 )
		{
			List<DataChannelExkey> newExkeyVector =  applyFilterConditionPaste( sourceExkeyVector );
			setExkeyCamVector( newExkeyVector );

			List<DataChannelExkey> excludes = getExcludeCamVector();
			List<DataChannelExkey> sourceExcludes = source.getExcludeCamVector();
			// The template's exclude entries are added as the same objects, not copies, and then
			// every key whose new filter is not "*" is removed, so only wildcard keys keep
			// excluded values.
			excludes.clear();
			excludes.addAll(sourceExcludes);
			List<DataChannelExkey> exkeys = getExkeyCamVector();
			for (int i = 0; i < exkeys.size(); i++ )
			{
				DataChannelExkey ex = exkeys.get( i );
				if (!"*".equals( ex.getFilter() ))
				{
					excludes.remove( ex );
				}
			}
		}
		// Paste Security Tab; 
		if ( Arrays.binarySearch( attributes, PA_SECURITY ) >= 0 )
		{
			// Owner and division are copied into new User and Division objects built from the
			// template's values.
			setOwner( new User( source.getOwner() ) );
			setDivision( new Division( source.getDivision() ) );
		}
	}

	/**
	 * Pastes onto each child collected by childrenForPasteAttr, in list order.
	 */
	private void
	doChildrenPaste(
		IPasteAttributes template,
		String [] attributes,
		String revComment, 
		Hashtable<String, Object> mementoHolder )
		throws Exception
	{
		for( int i = 0; i < childrenForPasteAttr.size(); i++)
		{
			DataObject dataObj = childrenForPasteAttr.get( i );
			dataObj.doPaste( template, attributes, revComment, mementoHolder );
		}

	}

	public boolean
	isPasteable(	)
	{
		return ( true );
	}	


	/**
	 * Stores a bookmark for this channel's id under the given parent.
	 */
	public void
	setBookmark(
		IHierarchy theParent,
		Hashtable<String, IHierarchy> mementoHolder )
		throws UserException
	{
		new BmDataSpecChannel( getId() ).insertBookmark( this, theParent, mementoHolder );
	}

    /**
     * Joins the parameter name, "/" and the parent LDS's concatenation of the exkeys, cut to 256
     * characters. It returns "" when the name, the exkey list or the LDS is null.
     */
    public String getGeneratedName(){
    	
    	DataLDS lds = getParentLds();
    	List<DataChannelExkey> exkeyList = getExkeyCamVector();
    	
    	if (parameterName != null && exkeyList != null && lds !=null) {
	    	String generatedName = parameterName + "/" + lds.concatenate( exkeyList );
	    	if (generatedName.length() > 256) {
	    		generatedName = generatedName.substring( 0, 256 );
	    	}  
	    	return generatedName;   
    	}
    	return "";

    }

    /*
     * Sets the name of the channel.
     * If name is null or empty, the generated name will be assigned. 
     */
    public void setName(String objName)
    {
    	// The generated name can itself be "" when its parts are missing, so the stored name may
    	// still be empty.
    	if( objName == null || ("".equals( objName )) )
    	{
    		objName = getGeneratedName();
    	}
		super.setName( objName );
    }

	/**
	 * Same revision handling as the marked delete: consumes the pending comment, sends the RE
	 * change id, then stores the server's update time and clears the deleted state.
	 */
	public int
	undelete()
	throws UserException
	{
		int ch_id = getId();
		
		int inp_updated = ( int )( getUpdated().getTime() / 1000 );
				
		String revComment = ( newRev != null ) ? newRev.getComment() : "";
		newRev = null;
		revs = null;
		
		IntHolder updated = new IntHolder();
		SpaceServersWrapper.getAppServer().getFunctions().w_spec_ch_undel(		
			ch_id,
			inp_updated,
			getCurrentUser().getLoginName(),
			revComment,
			getChangeIds( new String[] { RE } )[ 0 ],
			updated );
		
		setDeleted( false );
		setDeleteDate( null );
		setUpdated( new Date( updated.value * 1000L ));

		return( 1 );
	}
		
	/**
	 * Copies the current filters into oldExkeys for the next change check in setDetails.
	 */
	private void
	generateOldExkeys()
	{
		oldExkeys = DataSPCChannel.generateOldExkeys( getExkeyCamVector());
	}

	/**
	 * Loads the children if needed, then searches them for a DataSpecCKC with the given id and
	 * returns null when none matches.
	 */
	public DataSpecCKC getSpecCkcFor( int ckcId ) throws UserException
	{
		List<DataObject> ckcs = getChildren();
		for ( DataObject child : ckcs )
		{
			if ( !( child instanceof DataSpecCKC ) )
				continue;

			DataSpecCKC ckc = ( DataSpecCKC )child;
			if ( ckc.getId() == ckcId )
			{
				return ckc; 
			}
		}

		return null;
	}
}
