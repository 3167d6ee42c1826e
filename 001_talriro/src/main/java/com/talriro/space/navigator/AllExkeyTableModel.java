/*
 * Reads each cell from the parent model and, as a side effect, recolours one shared renderer from
 * that row's exclude data.
 */
package com.talriro.space.navigator;

import com.talriro.space.data.DataExkeyValueExclude;

import java.awt.Color;

import javax.swing.table.DefaultTableCellRenderer;

public class AllExkeyTableModel<E> extends ExkeyTableModel<E>
{
	private static final long serialVersionUID = 0;
	private DefaultTableCellRenderer defRenderer = null;

	public AllExkeyTableModel()
	{
		defRenderer = new DefaultTableCellRenderer();
	}

	@Override
	public Object getValueAt( int pRow, int pCol )
	{
		if ( defRenderer != null )
		{
			// The cast requires every row in data to be a DataExkeyValueExclude, or a
			// ClassCastException is thrown.
			DataExkeyValueExclude tmpValue = (DataExkeyValueExclude)data.elementAt( pRow );
			if ( tmpValue.getExcludedValues().size() > 0 )
			{
				defRenderer.setForeground( Color.blue );
			}
			else
			{
				defRenderer.setForeground( Color.black );
			}
			// A filter of "*" or "" counts as no filter and gives white; "abc" gives light gray.
			if ( tmpValue.getFilter().equals( "*" ) || tmpValue.getFilter().equals( "" ) )
			{
				defRenderer.setBackground( Color.white );
			}
			else
			{
				defRenderer.setBackground( Color.lightGray );
			}
		}
		// The colours stay on the shared renderer until the next call.
		return super.getValueAt( pRow, pCol );
	}

	public DefaultTableCellRenderer getRenderer()
	{
		return defRenderer;
	}
}
