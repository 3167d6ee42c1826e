package com.talriro.space.qr.data;

import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.space.data.DataObject;
import com.talriro.space.export.AutomationExport;
import com.talriro.space.export.ExportOrder;
import com.talriro.space.export.QueryExportOrder;
import com.talriro.utility.CamVector;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/**
 * Automation action to export a data query group.
 */
public class DataQueryGroupAutomationExport extends AutomationExport {

	private static Logger log4j = Logger
		.getLogger(DataQueryGroupAutomationExport.class);

	/**
	 * Created on first getInstance call and shared by all callers; getInstance is synchronized.
	 */
	private static DataQueryGroupAutomationExport export;
	
	private DataQueryGroupAutomationExport() {
		super();
	}
	
	/**
	 * Gets the singleton instance of this class.
	 * 
	 * @return the singleton instance
	 */
	public static synchronized DataQueryGroupAutomationExport getInstance() {
		if ( export == null ) {
			export = new DataQueryGroupAutomationExport();
		}
		return export;
	}

	/**
	 * Creates the <code>ExportOrder</code> for the
	 * export of the queries in the querygroup.
	 */
	protected ExportOrder getExportOrder() {
		// target must be a DataQueryGroup. Its children are exported in list order, and the order
		// is named after the group.
		List<DataQuery> queries = new CamVector<DataQuery>();
		DataQueryGroup queryGroup = (DataQueryGroup) target;
		try {
			Iterator iterator = queryGroup.getChildren().iterator();
			while (iterator.hasNext()) {
				IHierarchy query = (DataObject) iterator.next();
				queries.add( (DataQuery) query );
			}
		} catch (UserException e) {
			log4j.debug("", e);
			return null;
		}
		return new QueryExportOrder(queries, queryGroup.getName());
	}
}
