/*
 * Supplies a two-column table of valuation events: column 0 shows an icon picked by event type,
 * column 1 the event name. Each row is read from the inherited data and cast to
 * DataValuationEvent.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.AbstractMoveTableModel;
import com.talriro.space.data.DataValuationEvent;
import com.talriro.space.navigator.icons.SpaceIcons;
import com.talriro.utility.Localizer;

public class ValuationEventTableModel<E> extends AbstractMoveTableModel<E> {
	
	private static final long   serialVersionUID = 0;
	
	/**
	 * Package-private, so only classes in this package can create the model.
	 */
	ValuationEventTableModel() {
	}
	public int getColumnCount() {
		return 2;
	}
	public String getColumnName(int pCol) {
		switch (pCol) {
			case 0 :
				return Localizer.localize(this, "label.type","Type");
			case 1 :
				return Localizer.localize(this, "label.name","Name");
		}
		// Columns outside 0 and 1 get the text "false" as header.
		return Boolean.FALSE.toString();
	}
	public Object getValueAt(int pRow, int pCol) {
		Object tmpResult;
		DataValuationEvent tmpValue;
		// The cast fails for any element that is not a DataValuationEvent, whatever E is.
		tmpValue = (DataValuationEvent) data.elementAt(pRow);
		switch (pCol) {
			case 0 :
				// icon by valuation event type
				switch (tmpValue.getType()) {
					case DataValuationEvent.TYPE_CA : {
						tmpResult = SpaceIcons.getIcon("DataCA");
						break;
					}
					case DataValuationEvent.TYPE_TSG : {
						tmpResult = SpaceIcons.getIcon("DataTSG");
						break;
					}
					case DataValuationEvent.TYPE_ALARM : {
						tmpResult = SpaceIcons.getIcon("DataAlarm");
						break;
					}
					// Any other event type shows the text "false" instead of an icon.
					default :
						tmpResult = Boolean.FALSE.toString();
				}
				break;
				
			case 1 :
				tmpResult = tmpValue.getName();
				break;
				
			default :
				tmpResult = Boolean.FALSE.toString();
				break;
		}
		return tmpResult;
	}
}
