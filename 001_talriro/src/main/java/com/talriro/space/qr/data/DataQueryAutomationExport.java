package com.talriro.space.qr.data;

import com.talriro.space.export.AutomationExport;
import com.talriro.space.export.ExportOrder;
import com.talriro.space.export.QueryExportOrder;
import com.talriro.utility.CamVector;

import java.util.List;

/**
 * Automation action to export a data query.
 */
final class DataQueryAutomationExport extends AutomationExport {
	/**
	 * Created on first getInstance call and shared by all callers; getInstance is synchronized.
	 */
	private static DataQueryAutomationExport export;
	
	private DataQueryAutomationExport() {
		super();
	}
	
	/**
	 * Gets the singleton instance of this class.
	 * 
	 * @return the singleton instance
	 */
	public static synchronized DataQueryAutomationExport getInstance() {
		if ( export == null ) {
			export = new DataQueryAutomationExport();
		}
		return export;
	}

	/**
	 * Creates an export order for the given query.
	 */
	protected ExportOrder getExportOrder() {
		// target must be a DataQuery; the export order holds just that one query.
		List<DataQuery> queries = new CamVector<DataQuery>();
		queries.add( (DataQuery) target );
		return new QueryExportOrder(queries);
	}
}
