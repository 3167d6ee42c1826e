/*
 * Exposes the request's key list as a JTable model whose columns follow the KeyColumn enum order.
 * Each column index is turned into a KeyColumn through values()[col], so an index past the enum
 * size throws before any switch runs. Edits to value, lock or raw are written into the KeyData,
 * passed on to the matching Request setter, and then announced to all request observers.
 */
package com.talriro.space.inputclient.gui;

import com.talriro.space.inputclient.models.KeyData;
import com.talriro.space.inputclient.models.Request;
import com.talriro.space.inputclient.models.RequestEvent;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * This class represents the table model for the key table.
 */
final class KeyTableModel extends AbstractTableModel {
	/** */
	private static final long serialVersionUID = 0L;

	/**
	 * The request holding the keys.
	 */
	private transient Request request;
	
	/**
	 * List of all keys of the request.
	 */
	private List<KeyData> allKeys;

	/**
	 * Constructor.
	 * 
	 * @param aRequest  request.
	 */
	KeyTableModel(final Request aRequest) {
		request = aRequest;
		// The list is taken once here. Rows reflect later changes only because KeyPanel builds a
		// new model on each request event.
		allKeys = aRequest.getAllKeys();
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		return KeyColumn.values().length;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		return allKeys.size();
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(final int row, final int col) {
		// Lock and raw checkboxes can always be edited, the value only while its key is unlocked,
		// and name and type never. For example, a locked key's value cell returns false.
		KeyColumn kCol = KeyColumn.values()[col];
		
		if(kCol == KeyColumn.KEY_LOCK || kCol == KeyColumn.KEY_RAW) {
			return true;
			
		}
			
		KeyData key = allKeys.get(row);
		
		if(kCol==KeyColumn.KEY_VALUE && !key.isLocked()) {
			return true;
				
		}
		
		return false;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(final int row, final int col) {
		KeyData key = allKeys.get(row);
		KeyColumn kCol = KeyColumn.values()[col];
		
		switch (kCol) {
		case KEY_NAME:
			return key.getName();
			
		case KEY_VALUE:
			return key.getValueAtSmplLevel();
			
		case KEY_TYPE:
			return key.getType().getName();
			
		case KEY_LOCK:
			return Boolean.valueOf(key.isLocked());
			
		case KEY_RAW:
			return Boolean.valueOf(key.isRawKey());
			
		default:	
			throw new IllegalArgumentException("Illegal column = " + col);
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	public void setValueAt(final Object aValue, final int row, final int col) {
		KeyData key = allKeys.get(row);
		KeyColumn kCol = KeyColumn.values()[col];
		
		switch (kCol) {
		case KEY_VALUE:
			// The casts match getColumnClass: JTable's editors return a String for the value
			// column and a Boolean for the lock and raw columns. Name and type reach the default
			// branch only if isCellEditable is bypassed.
			key.setValueAtSmplLevel((String)aValue);
			request.setKeyValue(key);
			break;

		case KEY_LOCK:
			boolean isLocked = (Boolean)aValue;
			key.setLock(isLocked);
			request.setKeyLocked(key);
			break;

		case KEY_RAW:
			boolean isRawKey = ((Boolean)aValue).booleanValue();
			key.setRawKey(isRawKey);
			request.setKeyAsRawKey(key);
			break;
			
		default:
			throw new IllegalArgumentException("Invalid column index c = " + col);
		}
		
		// Observers are notified first, which makes KeyPanel install a new model. The row update
		// event is then fired on this model's own listeners.
		request.notifyObservers(RequestEvent.CHANGE_KEYS);
		fireTableRowsUpdated(row, row);
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	public Class<?> getColumnClass(final int col) {
		KeyColumn kCol = KeyColumn.values()[col];
		
		// Returning Boolean.class makes JTable render and edit the lock and raw columns as
		// checkboxes.
		switch (kCol) {
		case KEY_NAME:
		case KEY_VALUE:
		case KEY_TYPE:
			return String.class;
			
		case KEY_LOCK:
		case KEY_RAW:
			return Boolean.class;
			
		default:	
			throw new IllegalArgumentException("Invalid column index col = " + col);
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(final int col) {
		KeyColumn kCol = KeyColumn.values()[col];
		
		return kCol.getLocName();
	}

}
