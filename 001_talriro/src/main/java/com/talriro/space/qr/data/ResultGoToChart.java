/*
 * Jumps the Navigator from a selected result row to the chart it belongs to. The action's label
 * and icons come from a shared localized menu text and common icon helpers. When run, it reads the
 * hierarchy selection model and takes the first focused entry as a DataResultRow. It asks that row
 * for its chart config provider and selects it in the Navigator panel, with a progress display
 * shown for the whole run.
 */
package com.talriro.space.qr.data;

import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.model.HierarchySelectionModel;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.IChartConfigProvider;
import com.talriro.space.data.DataObject;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JOptionPane;

import org.omg.CORBA.UserException;

/**
 * Action to move Navigator cursor to the corresponding chart of the MPC result selected.
 */
public final class ResultGoToChart extends NavigatorTableAction<DataObject>
{
	private static final long serialVersionUID = 0L;
	/**
	 * One menu text feeds both the action label in the constructor and the progress caption in
	 * actionPerformed.
	 */
	private static final LocalizedMenuText LMT_GOTO
		= Localizer.localizeMenu(ResultGoToChart.class, "mn.goto", "Go to Chart", '\0', "", "", 1);
	
	public ResultGoToChart(DataResultRow aTarget)
	{
		super(LMT_GOTO.getLabel(), aTarget);
		putValue(Action.NAME, LMT_GOTO.getLabel());
		putValue(Action.SMALL_ICON, CommonLocalizedComponents.getGoToRealObjectIcon(Icons.Size.SMALL, Icons.State.ENABLED));
		// "SwingLargeIconKey" is the string value of Swing's Action.LARGE_ICON_KEY, and
		// getDisabledIcon matches the same literal.
		putValue("SwingLargeIconKey", CommonLocalizedComponents.getGoToRealObjectIcon(Icons.Size.MEDIUM, Icons.State.ENABLED));
	}
	
	@Override
	public Icon getDisabledIcon(String iconKey)
	{
		// Gives the disabled variant for each of the two icon keys set in the constructor; any
		// other key gets null.
		if (Action.SMALL_ICON.equals(iconKey))
			return CommonLocalizedComponents.getGoToRealObjectIcon(Icons.Size.SMALL, Icons.State.DISABLED);
		if ("SwingLargeIconKey".equals(iconKey))
			return CommonLocalizedComponents.getGoToRealObjectIcon(Icons.Size.MEDIUM, Icons.State.DISABLED);
		return null;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		Navigator.startProgressDisplay(LMT_GOTO.getLabel());
		HierarchySelectionModel<IHierarchy> selectionModel = HierarchySelectionModel.getHierarchySelectionModel();
		List<IHierarchy> v = selectionModel.getFocusCamVector();
		// This check runs before the try block, so it must stop the progress display itself before
		// returning.
		if (v == null || v.size() == 0)
		{
			Navigator.stopProgressDisplay();
			return;
		}
		// Only the first focused entry is used, even when more are selected.
		DataResultRow rr = (DataResultRow)v.get(0);
		try
		{
			IChartConfigProvider provider = rr.getChartConfigProvider(null);
			// Returning here still runs the finally block, so the progress display is stopped.
			if (provider == null)
				return;
			Navigator.getNavigatorPanel().select((IHierarchy)provider);
		}
		catch (UserException ex)
		{
			// A UserException from either looking up the provider or selecting it is reported as
			// "no objects found".
			JOptionPane.showMessageDialog(Navigator.getNavigator(), CommonLocalizedTexts.getNoObjectsFound(),
				CommonLocalizedTexts.getErrLabel(), JOptionPane.ERROR_MESSAGE);
			return;
		}
		finally
		{
			Navigator.stopProgressDisplay();
		}
	}
}
