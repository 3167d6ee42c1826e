/*
 * Supplies the table view and the context actions for a data result. getViewPanel takes the
 * inherited view panel and registers the result's own graphics renderer for the two report cell
 * classes. getActions offers report views whose number depends on the target's name.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.CamTableWrapper;
import com.talriro.jfc.utility.ICamTableEntry;
import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.navigator.abstractions.ITableViewPanel;
import com.talriro.navigator.model.HierarchySelectionModel;
import com.talriro.navigator.ui.IHierarchyTableModel;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorSelectionTableViewPanel;
import com.talriro.space.data.DataObject;
import com.talriro.space.qr.data.DataResult;
import com.talriro.space.qr.data.ReportType;
import com.talriro.space.qr.data.ReportViewData;
import com.talriro.space.qr.navigator.ReportShowReport;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableCellRenderer;

import org.omg.CORBA.UserException;

public class DataResultGUIFactory extends SpaceDefaultGUIFactory<DataObject>
{
	public DataResultGUIFactory()
	{
		super();
	}
	
	@Override
	public ITableViewPanel getViewPanel()
	{
		boolean createSorterView = true;
		ITableViewPanel viewPanel = null;
		if (createSorterView)
		{
			viewPanel = super.getViewPanel();
		}
		else
		{
			IHierarchyTableModel<DataObject> tableModel = new IHierarchyTableModel<DataObject>();
				
			String serialName = Navigator.getSerializationFileName(
					HierarchySelectionModel.getHierarchySelectionModel().getParent());
			viewPanel = new NavigatorSelectionTableViewPanel(
					tableModel, serialName, 5);
		}
		
		// add the cell renderer
		try
		{
			// The parent of the current hierarchy selection must be a DataObject that wraps a
			// DataResult; any other type fails the cast with ClassCastException, which the catch
			// below does not handle.
			DataObject dataObject = (DataObject) HierarchySelectionModel.getHierarchySelectionModel().getParent();
			DataResult result = (DataResult) dataObject.getRealObject();
			
			TableCellRenderer cellRenderer = result.getCellRendererForGraphics();
			CamTableWrapper<ICamTableEntry> tableView = viewPanel.getTable().getTableView();
			
			// Renderers are registered by column class, so every column whose class is
			// CamPresenterPainter or ComparisonData is drawn by the same renderer.
			tableView.setDefaultRenderer( ReportViewData.CamPresenterPainter.class, cellRenderer);
			tableView.setDefaultRenderer( ReportViewData.ComparisonData.class, cellRenderer);
			
			return viewPanel;
		}
		catch (UserException e)
		{ 
			;
		}
		// Reached only when getRealObject or the renderer lookup throws UserException; the caller
		// then gets the inherited view panel without the custom renderers.
		return super.getViewPanel();
	}
	
	
	@Override
	public List<IAction> getActions(DataObject target)
	{
		String name = target.getName();
		List<IAction> repActions = new ArrayList<IAction>();
		
		repActions.add(new ReportShowReport(target,  ReportType.COMPARISION));
		// A name that starts with "F" gets only the comparison report, while any other name also
		// gets three development views. For example, "F12" yields one action and "A12" yields
		// four. The target and its name must not be null.
		if (!name.startsWith("F"))
		{
			repActions.add(new ReportShowReport(target,  ReportType.DEVELOPMENT));
			repActions.add(new ReportShowReport(target,  ReportType.PERCENTAGE_DEVELOPMENT));
			repActions.add(new ReportShowReport(target,  ReportType.DEVELOPMENT_COMPARISON));
		}
		return repActions;
	}
}
