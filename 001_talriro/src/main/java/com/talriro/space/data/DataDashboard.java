package com.talriro.space.data;

import com.talriro.navigator.hierarchy.PasteAttributesInfo;
import com.talriro.space.common.DefaultDashboard;
import com.talriro.utility.Localizer;

import java.util.Arrays;
import java.util.Vector;

/**
 * Class for handling data like SPACEDashboard and its children.
 */
public class DataDashboard extends DefaultDashboard {

	/**
	 * These localized labels are the keys pasteAttributes looks for. Callers must pass the same
	 * localized strings.
	 */
	public static final String PA_DASHBOARD_SETTINGS     = Localizer.localize(DataSPCChannel.class, "label.dashboard_settings", "Dashboard settings");
	public static final String PA_DASHBOARD_COLL_INT_MAIL     = Localizer.localize(DataSPCChannel.class, "label.collection_interval_mail", "Collection interval mail");
	
	/**
	 * Default constructor.
	 */
	public DataDashboard() {
		this(false);
	}
	
	/**
	 * LDS dashboard. Dashboard with access to live data only.
	 */
	DataDashboard(boolean lds) {
		super(lds);
	}
	
	/**
	 * Constructor based on all available information for non LDS.
	 * 
	 * @param enable
	 * @param timeAge
	 * @param timeWindow
	 * @param minSamples
	 * @param calcCpk
	 * @param minSamplesCpk
	 * @param minRawCpk
	 * @param mailAddr
	 * @param templateId
	 */
	DataDashboard(boolean enable, short timeAge, short timeWindow, short minSamples, boolean calcCpk, short minSamplesCpk, short minRawCpk, String mailAddr, int templateId, boolean inhAgeEnabled, boolean inhWindow, boolean inhCpk, boolean inhMail){
		init(enable, timeAge, timeWindow, minSamples, calcCpk, minSamplesCpk, minRawCpk, mailAddr, templateId, inhAgeEnabled, inhWindow, inhCpk, inhMail);
	}
	
	/**
	 * Constructor based on all available information for non LDS.
	 * 
	 * @param enable
	 * @param timeAge
	 * @param timeWindow
	 * @param minSamples
	 * @param calcCpk
	 * @param minSamplesCpk
	 * @param minRawCpk
	 * @param mailAddr
	 * @param templateId
	 */
	DataDashboard(boolean enable, short timeAge, short timeWindow, short minSamples, boolean calcCpk, short minSamplesCpk, short minRawCpk, String mailAddr, int templateId){
		init(enable, timeAge, timeWindow, minSamples, calcCpk, minSamplesCpk, minRawCpk, mailAddr, templateId,false,false,false,false);
	}
	
	/**
	 * Read from server. For non LDS.
	 */
	void readFromServer(String db_enable, short db_t_age, short db_t_w, short db_k_min, String db_calc_cpk, short db_k_cpk_min, short db_n_cpk_min, String db_coll_mail_addr, int db_coll_templ_id) {

		// Only exactly "Y" maps to true; any other value, including null, gives false. This
		// variant leaves all inherit flags false.
		init( "Y".equals(db_enable), db_t_age, db_t_w, db_k_min, "Y".equals(db_calc_cpk), db_k_cpk_min, db_n_cpk_min, db_coll_mail_addr, db_coll_templ_id,false,false,false,false);
		
	}
	
	
	/**
	 * Read from server. For non LDS.
	 */
	void readFromServer(String db_enable, short db_t_age, short db_t_w, short db_k_min, String db_calc_cpk, short db_k_cpk_min, short db_n_cpk_min, String db_coll_mail_addr, int db_coll_templ_id, String db_inh_age_enabled, String db_inh_age_window, String db_inh_cpk, String db_inh_mail_addr) {

		init( "Y".equals(db_enable), db_t_age, db_t_w, db_k_min, 
			  "Y".equals(db_calc_cpk), db_k_cpk_min, db_n_cpk_min, db_coll_mail_addr, db_coll_templ_id, "Y".equals(db_inh_age_enabled),  
			  "Y".equals(db_inh_age_window), "Y".equals(db_inh_cpk), "Y".equals(db_inh_mail_addr) );
		
	}

	
    /**
     * Inherit dashboard.
     * 
     * @param dashboards
     * @return the dashboard
     */
	public static DataDashboard doInheritance(DataDashboard[] dashboards)
	{
		// A null or empty array yields null rather than a dashboard.
		if( dashboards == null || dashboards.length==0 )
		{
			return null;
		}
		if( dashboards.length==1 )
      	{
      		// A single entry is returned itself, not a copy, so changes to the result reach the
      		// caller's array. Longer arrays always return a clone.
      		return dashboards[0];
      	}
			
		DataDashboard parent = null, child = null;
			
		// This walks from the last entry to the first. The last entry is the top ancestor, and
		// each earlier one inherits from the already resolved entry after it. For [a, b, c]: a
		// copy of c is kept as is, a copy of b takes the flagged groups from it, then a copy of a
		// takes them from the resolved b. The copy of a is returned.
		for( int i=dashboards.length-1; i>=0; i-- )
		{
			if( i==dashboards.length-1 )
			{
				// The last entry gets a null parent, so the call below returns without change.
				child = (DataDashboard)dashboards[i].clone();
				parent = null;
			}else
			{
				parent = child;
				// Entries are cloned before inheritance so the dashboards passed in are never
				// modified.
				child = (DataDashboard)dashboards[i].clone();
			}
			doInheritance( child, parent );
		}
		return child;
	}	

	public static void doInheritance( DataDashboard child, DataDashboard parent )
	{
		if( parent == null )
			return;
		
		// Each inherit flag pulls a whole group of fields from the parent. Groups that are not
		// flagged keep the child's own values.
		if ( child.isInheritAgeEnable() )
		{
			child.setDbEnable( parent.getDbEnable() );
			child.setDbTimeAge( parent.getDbTimeAge() );
		}
		if ( child.isInheritWindow() )
		{
			child.setDbTimeWindow( parent.getDbTimeWindow() );
			child.setDbMinSamples( parent.getDbMinSamples() );
		}
			
		if ( child.isInheritCpk() )
		{
			child.setDbCalcCpk( parent.getDbCalcCpk() );
			child.setDbMinSamplesCpk( parent.getDbMinSamplesCpk() );
			child.setDbMinRawValuesCpk( parent.getDbMinRawValuesCpk() );
		}					
	
		if( child.isInheritMail() )
			child.setDbMailAddr( parent.getDbMailAddr() );
		
		// A negative template id counts as unset. It is taken from the parent whatever the inherit
		// flags say.
		if( child.getDbTemplateId() < 0 )
		{
			child.setDbTemplateId( parent.getDbTemplateId() );
		}					
	}
	
	/**
	 * Method to copy specific attributes to a dashboard. 
	 * 
	 * @param to where to the attributes are copied
	 * @param from where the sttributes are copied from
	 */
	private static void pasteAttrDashboard( DataDashboard to, DataDashboard from)
	{
		if( to==null || from==null )
			return;
			
		to.setInheritAgeEnable ( from.isInheritAgeEnable() ); 
		to.setDbEnable         ( from.getDbEnable() );
		to.setDbTimeAge        ( from.getDbTimeAge() );
		
		to.setInheritWindow    ( from.isInheritWindow() );
		to.setDbTimeWindow     ( from.getDbTimeWindow() );
		to.setDbMinSamples     ( from.getDbMinSamples() );
		
		to.setInheritCpk       ( from.isInheritCpk() );
		to.setDbCalcCpk        ( from.getDbCalcCpk() );
		to.setDbMinSamplesCpk  ( from.getDbMinSamplesCpk() );
		to.setDbMinRawValuesCpk( from.getDbMinRawValuesCpk() );
	}
	
	/**
	 * Method to copy specific attributes to a dashboard. 
	 * 
	 * @param to where to the attributes are copied
	 * @param from where the sttributes are copied from
	 */
	private static void pasteAttrCollIntMail( DataDashboard to, DataDashboard from){
		
		if( to==null || from==null )
			return;
		
		to.setInheritMail( from.isInheritMail() );
		to.setDbMailAddr ( from.getDbMailAddr() );
		to.setDbTemplateId( from.getDbTemplateId());		
	}
	
	/**
	 * Method for inserting all useful paste attributes for a channel handler
	 */
	public static String[] insertDashboardPasteableAttributes( String[] pasteAttrs )
	{
		int j=0;
		// Two extra slots are added. After the copy loop j equals pasteAttrs.length, so both
		// labels go at the end. A null array throws NullPointerException.
		String[] retVal = new String[2+pasteAttrs.length];
		for(j=0; j<pasteAttrs.length; j++)
		{
			retVal[j] = pasteAttrs[j];
		}
		retVal[j++] = PA_DASHBOARD_SETTINGS;
		retVal[j++] = PA_DASHBOARD_COLL_INT_MAIL;
		
		return retVal;
	}
	
	/**
	 * Method for inserting all useful paste attributes for a channel handler
	 */
	public static PasteAttributesInfo[] insertDashboardPasteableAttributesInfo( PasteAttributesInfo[] pasteAttrs )
	{
		int j=0;
		PasteAttributesInfo[] retVal = new PasteAttributesInfo[2+pasteAttrs.length];
		for(j=0; j<pasteAttrs.length; j++)
		{
			retVal[j] = pasteAttrs[j];
		}
		retVal[j++] = new PasteAttributesInfo(PA_DASHBOARD_SETTINGS, false);
		retVal[j++] = new PasteAttributesInfo(PA_DASHBOARD_COLL_INT_MAIL, true);
		
		return retVal;
	}
	
	/**
	 * Method for setting the specified dashboard attributes to the target handler
	 * @param to
	 * @param from
	 */
	static void pasteAttributes( String[] attributes, DataDashboard to, DataDashboard from )
	{
		// Arrays.binarySearch needs attributes sorted in natural String order. On an unsorted
		// array a present label can be missed and its group not pasted.
		if( Arrays.binarySearch(attributes, PA_DASHBOARD_SETTINGS)>=0 )
		{
			pasteAttrDashboard(to, from);
		}
		
		
		if( Arrays.binarySearch(attributes, PA_DASHBOARD_COLL_INT_MAIL)>=0 )
		{
			pasteAttrCollIntMail(to,from);
		}
	}
	
	void compare( Vector<String> changes, DataDashboard dashboard )
	{
		// Once the mail change marker is present, comparing again would only add a duplicate.
		if( changes.contains( SPACEChangeLegendUtils.EM ) )
			return;
		
		boolean mail = false;
		
		// Mail counts as changed if the inherit flag differs. The addresses are compared only when
		// both sides use their own address.
		mail |= (isInheritMail() != dashboard.isInheritMail());
		if( !mail && !isInheritMail() )
			mail |= !getDbMailAddr().equals( dashboard.getDbMailAddr() );
		if ( mail )
		{
			changes.add( SPACEChangeLegendUtils.EM );
		}
	}
	
		
}
