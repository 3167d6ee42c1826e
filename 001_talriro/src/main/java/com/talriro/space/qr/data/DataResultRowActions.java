/*
 * Builds the context-menu actions for a query result row and carries them out: showing offline
 * charts, showing an MPC chart, the calc wizard actions and a goto into the hierarchy. The goto
 * and offline-chart handlers act on the whole focus of the shared HierarchySelectionModel, not
 * only on the row the action was built for. The MPC handler uses only its target row. Each row
 * points to a DataQuery or a DataCKC through getReferencedCkcOrQuery, and the handler picks the
 * chart call by that type. createSelectionInterval derives the starting time window and sample
 * limits from the row's parent DataResult, the matching report cycle and application properties.
 */
package com.talriro.space.qr.data;

import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.model.HierarchySelectionModel;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.common.SpcSelectionIntervalPanel;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.DataObject;
import com.talriro.space.navigator.CLCalcWizardAction;
import com.talriro.space.navigator.DataCKCActions;
import com.talriro.space.navigator.SpaceCAPSFactory;
import com.talriro.utility.CamVector;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

import org.omg.CORBA.UserException;

public class DataResultRowActions
{
	public DataResultRowActions()
	{
	}

	
	/**
	 * The returned vector holds offline charts, then MPC, then the calc wizard actions, then goto.
	 * Only the first two are bound to target; goto is built without one and reads the current
	 * focus instead.
	 */
	public CamVector<Action> getActions(Object target) {
		LocalizedMenuText showOfflineChartsMenu = Localizer.localizeMenu( this, "mn.show_offline_charts", "Show Offline Charts...", (char) 0, "", "O", 1);
        NavigatorTableAction showOfflineChartsAction = new NavigatorTableAction(showOfflineChartsMenu.getLabel(), target)
        {
            private static final long serialVersionUID = 0L;

            public void actionPerformed(ActionEvent e)
			{
				showOfflinecharts((DataResultRow)actionTarget);
			}

            // This override applies to the offline-charts action only; the MPC and goto actions
            // keep the inherited policy.
            public int getActivationPolicy()
			{
				return 2;
			}
        };
		KeyStroke ks[] = showOfflineChartsMenu.getKeyStroke();
        // Only the first keystroke from the localized menu text becomes the accelerator.
        showOfflineChartsAction.putValue(Action.ACCELERATOR_KEY, ks[0]);
        showOfflineChartsAction.putValue("Default", new Boolean(true));

        LocalizedMenuText showMPCMenu = Localizer.localizeMenu( this, "mn.show_mpc_", "Show MPC...", (char) 0, "M", "", 1);
        NavigatorTableAction showMPCAction = new NavigatorTableAction(showMPCMenu.getLabel(), target)
        {
            private static final long serialVersionUID = 0L;

            public void actionPerformed(ActionEvent e)
			{
				showMpcOfflineChart((DataResultRow)actionTarget);
			}
        };
		KeyStroke ks2[] = showMPCMenu.getKeyStroke();
        showMPCAction.putValue(Action.ACCELERATOR_KEY, ks2[0]);
        showMPCAction.putValue("Default", new Boolean(true));

        CamVector<Action> v = new CamVector<Action>();
		v.addElement(showOfflineChartsAction);
	    v.addElement(showMPCAction);
		
		// Calc Wizard
	    CamVector<Action> v2 = CLCalcWizardAction.getActions(target);
	    // Calc wizard actions are copied in order, so they sit between MPC and goto in the menu.
	    for (int i = 0; i < v2.size(); i++)
		{
	        v.addElement(v2.elementAt(i));
	    }
		
		LocalizedMenuText gotoMenu = Localizer.localizeMenu( this, "mn.goto", "Goto", (char) 0, "", "", 1);
		NavigatorTableAction gotoAction = new NavigatorTableAction(gotoMenu.getLabel())
		{
			private static final long serialVersionUID = 0L;
            
            public void actionPerformed(ActionEvent e) {
                handleGotoEvent();
            }
		};
	    v.addElement(gotoAction);

		return v;
	}

	void handleGotoEvent()
	{
		Navigator.startProgressDisplay("");
		HierarchySelectionModel selectionModel = HierarchySelectionModel.getHierarchySelectionModel();
		CamVector<IHierarchy> v = selectionModel.getFocusCamVector();
		// The progress display is already running here, so every early return must stop it.
		if( v == null || v.size() == 0 )
		{
			Navigator.stopProgressDisplay();
			return;
		}
		// Only the first focused item is used, and it must be a DataResultRow for this cast to
		// succeed.
		DataResultRow rr = (DataResultRow) v.elementAt(0);
		IHierarchy o = (IHierarchy) rr.getReferencedCkcOrQuery();
		if( o == null )
		{
			Navigator.stopProgressDisplay();
			return;
		}
		IHierarchy o2 = o;
		// A leaf is not a parent itself, so its parent becomes the displayed level; the leaf is
		// then selected inside that view.
		if( !o2.isParent() )
			o2 = o2.getParent();
		selectionModel.setParent(o2);
		boolean b = true;
		if( !o.isParent() && b )
		{
			v = new CamVector<IHierarchy>();
			v.add(o);
			Navigator.getNavigatorPanel().selectItemsInViewPanel(v);
		}

		Navigator.stopProgressDisplay();
		Navigator.getNavigatorPanel().repaint();
	}
	
	void showOfflinecharts(DataResultRow target)
	{
		HierarchySelectionModel selectionModel = HierarchySelectionModel.getHierarchySelectionModel();
		// The target row only feeds the initial interval; the charts come from every focused row.
		CamVector<IHierarchy> v = selectionModel.getFocusCamVector();
		if( v == null || v.size() == 0 )
			return;
		DataResultRow rr = null;
		
		// We must take care for mixed selection: Query and/or CKC
		DataQuery query = null;
		CamVector<DataQuery> queryVector = new CamVector<DataQuery>();
		CamVector<DataCKC>   ckcVector   = new CamVector<DataCKC>();
		
		// First pass sorts the referenced objects by type and skips rows with no reference. This
		// lets all queries be charted together in one call after the loop.
		for (int i = 0; i < v.size(); i++)
		{
			rr = (DataResultRow) v.elementAt(i);
			DataObject o = rr.getReferencedCkcOrQuery();
			if( o != null )
			{
				if( o instanceof DataQuery )
				{
					query = (DataQuery) o;
					queryVector.add(query);
				} else
				{
					DataCKC ckc = (DataCKC) o;
					ckcVector.add(ckc);
				}
			}
		}

		SpcSelectionInterval si = createSelectionInterval(target);
		// The dialog is modal, so setVisible blocks until it closes and the panel's interval
		// afterwards reflects the user's edits; a null result ends the method before any chart is
		// opened.
		JDialog dialog = new JDialog(Navigator.getNavigator(), Localizer.localize(DataCKCActions.class, "label.selection_interval", "Selection Interval"), true);
		SpcSelectionIntervalPanel pnl = new SpcSelectionIntervalPanel(dialog, false, false, false);
		dialog.getContentPane().add(pnl);
		pnl.setSelectionInterval(si);
		dialog.pack();
		SomeUtilities.centerDialog(dialog);
		dialog.setVisible(true);
		si = pnl.getSelectionInterval();
		pnl.dispose();
		dialog.dispose();
		if( si == null )
			return;

		si.setFlaggedSamplesNotCount(true);
		
		Navigator.startProgressDisplay("");
		
		// Second pass opens one chart per CKC with the shared interval. A UserException is shown
		// in an error dialog and the loop goes on with the next row.
		for (int i = 0; i < v.size(); i++)
		{
			rr = (DataResultRow) v.elementAt(i);
			DataObject o = rr.getReferencedCkcOrQuery();
			if( o != null )
			{
				try
				{
					if( o instanceof DataCKC )
					{
						DataCKC ckc = (DataCKC) o;
						DataCKCActions.displaySPCOfflineChart(ckc, si, null);
					} 
				} catch (UserException e)
				{
					Navigator.getErrorCode().displayException(e, "errors", null, Localizer.localize(this, "label.error_creating_data_source", "Error creating data source"), Navigator.getNavigatorPanel());
				}
			}
		}
		
		if( queryVector.size() > 0 ) 
			DataQueryActions.showOfflineCharts(queryVector, si, false);

		Navigator.stopProgressDisplay();
		Navigator.getNavigatorPanel().repaint();
	}
	
	void showMpcOfflineChart(DataResultRow target)
	{
		Navigator.startProgressDisplay("");
		// Unlike the offline-charts handler, this uses only the target row and ignores the rest of
		// the focus.
		DataObject o = target.getReferencedCkcOrQuery();
		if( o == null )
		{
			Navigator.stopProgressDisplay();
			return;
		}
		if( o instanceof DataQuery )
		{
			DataQuery query = (DataQuery) o;
			// Only the query path gets an interval derived from the row; the CKC path passes null.
			SpcSelectionInterval si = createSelectionInterval(target);
			DataQueryActions.showMpcOfflineChart(query, si);
		}
		else
		{
			DataCKC ckc = (DataCKC) o;
			DataCKCActions.showMpcOfflineChart(ckc, null);
		}
		Navigator.stopProgressDisplay();
		Navigator.getNavigatorPanel().repaint();
	}
	
	private SpcSelectionInterval createSelectionInterval(DataResultRow targetResultRow)
	{
		DataResult result = (DataResult) targetResultRow.getParent();
		// Times are converted from milliseconds to whole seconds, so 5,999 ms becomes 5.
		int start = (int)(result.getSelStartTime().getTime() / 1000);
		int end = (int)(result.getSelEndTime().getTime() / 1000);
		String cycleType = result.getType();
		DataReportDefinition rd = (DataReportDefinition) result.getReportDefinition();
		DataReportCycle[] cycles = rd.getReportCycles();
		DataReportCycle cycle = null;
		// The first cycle whose interval equals the result type wins; if none matches, cycle stays
		// null and no restriction is applied.
		for (int i = 0; i < cycles.length; i++)
		{
			if (cycleType.equals(cycles[i].getInterval()))
			{
				cycle = cycles[i];
				break;
			}
		}
		
		SpcSelectionInterval si;
		
		int atMostDays = SpaceCAPSFactory.properties.getSelectFromDays(); // 0 => 7 days, <0 => its absolute value
		// Traced: a property of 0 gives start 0 and 7 days, -3 gives start 0 and 3 days, and 5
		// keeps the result's start with 5 days.
		if (atMostDays <= 0)
		{
			start = 0;
			if (atMostDays == 0)
			{
				atMostDays = 7;
			} else
			{
				atMostDays = -atMostDays; 
			}
		}
		int atMostDays2 = atMostDays;
		si = new SpcSelectionInterval(start, end);
		
		// 99 is the fallback when the row references neither a query nor a CKC; the at-least limit
		// starts at the same value.
		int atMostSamples = 99;
		DataObject o = targetResultRow.getReferencedCkcOrQuery();
		if( o instanceof DataQuery )
		{
			atMostSamples = ((DataQuery) o).getSampleCount();
		} else if( o instanceof DataCKC )
		{
			atMostSamples = ((DataCKC) o).getSamplesOfflineInherited();
		}
		int atLeastSamples = atMostSamples;
		
		SpcSelectionInterval.RestrictionOption ro = SpcSelectionInterval.RestrictionOption.NO_RESTRICTION;
		// Traced for the cycle's sample setting: 0 keeps the defaults with no restriction, 50 sets
		// at most 50 samples, and -20 sets at least 20 samples with the second day count taken
		// from the cycle's extend days.
		if( cycle != null ) {
			int val = cycle.getSelSamples();
			if( val == 0 ) { // already defined above
			} else if( val > 0 ) {
				atMostSamples = val;
				ro = SpcSelectionInterval.RestrictionOption.AT_MOST_SAMPLES;
			} else { // val < 0
				atLeastSamples = -val;
				atMostDays2 = cycle.getExtendDays();
				ro = SpcSelectionInterval.RestrictionOption.AT_LEAST_SAMPLES;
			}
		}
		si.setAllOptions(ro, atMostDays, atMostSamples, atLeastSamples, atMostDays2, true);
		return si;
	}
}
