package com.talriro.space.inputclient.gui;

import com.talriro.space.core.WSpcInp;
import com.talriro.space.inputclient.models.Parameter;
import com.talriro.space.inputclient.models.Request;

import javax.swing.table.AbstractTableModel;

/**
 * Model for table with parameters from record measurement.
 */
class ParameterTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 0L;
	
	private transient Request request;
	
    /** True if column for display Parameter Unit has to be generated. */
	private boolean isParamUnitShown = true;
    /** True if column for display Is Attributive has to be generated. */
	private boolean isAttributiveShown = true;
    /** True if column for display Extended Spec has to be generated. */
	private boolean isSpcInp6 = true;
	
	/**
	 * Constructor for parameter table model. 
	 * 
	 * @param aRequest
	 * @param unitShown true if columns for display Parameter Unit has to be shown
	 * @param attrShown true if columns for display Is Attributive has to be shown
	 */
	ParameterTableModel(Request aRequest, boolean unitShown, boolean attrShown) {
		request = aRequest;
		isParamUnitShown = unitShown;
		isAttributiveShown = attrShown;
		// Fixed at construction, while getColumnCount reads the SpcInp on every call. The model is
		// therefore only consistent while the SpcInp is unchanged, which is why ParameterPanel
		// builds a new one on CHANGE_SPC_INP_VER.
		isSpcInp6 = (request.getSpcInp() == WSpcInp.W_SPC_INP6);
	}
	
	/** 
	 * Return number of columns in this table model.
	 * 
	 * @return get number of columns
	 */
	public int getColumnCount() {
		// Example: W_SPC_INP6 with unit and attributive columns gives 4 + 1 + 1 = 6 columns;
		// without either optional column it gives 3.
		int numCol = 3; // Parameter name, Is Spec and Is Raw.
		if (request.getSpcInp() == WSpcInp.W_SPC_INP6) {
			numCol = 4;
		}
		if (isParamUnitShown) {
			numCol++;
		}
		if (isAttributiveShown) {
			numCol++;
		}
		return numCol;
	}

	/** 
	 * Return number of rows in this table model.
	 * 
	 * @return number of rows
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		return request.getParametersNumber();
	}

	/**
	 * Specifies that all cells from this table are editable.
	 * 
	 * @param row the row whose value is to be queried
	 * @param col the column whose value is to be queried
	 */
	public boolean isCellEditable(int row, int col) {
		return true;
	}
	
	/**
	 * Return the localized name of the column.
	 * 
	 * @param aCol the column whose name is to be queried
	 */
	public String getColumnName(int aCol) {
		ParameterColumn pCol = ParameterColumn.getColumn(aCol, isParamUnitShown, isAttributiveShown, isSpcInp6);

		return pCol.getLocName();
	}
	
	/**
	 * Return the value of the specified cell.
	 * 
	 * @param row the row whose value is to be queried
	 * @param aCol the column whose value is to be queried
	 * @return the value Object at the specified cell
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int row, int aCol) {
		ParameterColumn pCol = ParameterColumn.getColumn(aCol, isParamUnitShown, isAttributiveShown, isSpcInp6);
		// Stays null if pCol matches none of the cases below.
		Object o = null;
		switch (pCol) {
		case NAME:
			return request.getParameterName(row);
		case UNIT:
			o = request.getParameterUnit(row);
			break;
		case IS_SPEC:
			o = request.isSpecSent(row);
			break;
		case IS_EXT_SPEC:
			o = request.isExtSpecSent(row);
			break;
		case IS_RAW:
			// Both checkboxes come from the single parameter type. Both false means any other
			// type, such as COMPRESSED.
			o = request.getType(row) == Parameter.Type.RAW_VALUES;
			break;
		case IS_ATTR:
			o = request.getType(row) == Parameter.Type.ATTRIBUTIVE;
			break;
		}
		return o;
	}
	
	/**
	 * Set the value in the selected cell with the type cast.
	 * 
	 * @param obj
	 * @param row the row on which to set the value
	 * @param aCol the column whose value is to be queried
	 */
	public void setValueAt(Object obj, int row, int aCol) {
		ParameterColumn pCol = ParameterColumn.getColumn(aCol, isParamUnitShown, isAttributiveShown, isSpcInp6);
		Parameter.Type type;
		switch (pCol) {
		case NAME:
			request.setParameterName((String)obj, row);
			break;
		case UNIT:
			request.setParameterUnit((String)obj, row);
			break;
		case IS_SPEC:
			// Boolean columns get checkbox editors through getColumnClass, so obj is a Boolean
			// here; a null value would fail on unboxing.
			boolean isSpecSent = (Boolean)obj;
			request.setIsSpec(isSpecSent, row);
			break;
		case IS_EXT_SPEC:
			boolean isExtSpecSent = (Boolean)obj;
			request.setIsExtSpec(isExtSpecSent, row);
			break;
		case IS_RAW:
			boolean isRaw = (Boolean)obj;
			// Unchecking Is Raw or Is Attr sets COMPRESSED. Checking one replaces the other's
			// type, so at most one of them is ever true.
			type = isRaw ? Parameter.Type.RAW_VALUES : Parameter.Type.COMPRESSED;
			request.setType(type, row);
			break;
		case IS_ATTR:
			boolean isAttr = (Boolean)obj;
			type = isAttr ? Parameter.Type.ATTRIBUTIVE : Parameter.Type.COMPRESSED;
			request.setType(type, row);
			break;
		}
		// Tells the view to redraw the cell after the request has been changed.
		fireTableCellUpdated(row, aCol);
	}
	
	/**
	 * Set class type for each column.
	 * 
	 * @param aCol the column whose value is to be queried
	 */
	public Class<?> getColumnClass(int aCol) {
		ParameterColumn pCol = ParameterColumn.getColumn(aCol, isParamUnitShown, isAttributiveShown, isSpcInp6);
		switch (pCol) {
		case NAME:
		case UNIT:
			return String.class;
		case IS_SPEC:
		case IS_EXT_SPEC:
		case IS_RAW:
		case IS_ATTR:
			return Boolean.class;
		}
		// Fallback when pCol matches none of the cases above.
		return String.class;
	}
}
