/*
 * For each row selected in a history result table, opens a properties dialog for one of that row's
 * sample charts. A row with exactly one chart shows it directly, a row with several asks the user
 * through a chooser panel, and a row with none gets a warning naming its sample id. Panels built
 * for charts are kept in a list and reused when an equal chart is shown again. dispose releases
 * all of them and drops the table and provider references.
 */
package com.talriro.space.common;

import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.ISampleChart;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

final class HistoryShowSampleProperties implements ActionListener
{
    private List<SamplePropertiesPanel> createdSampleInfoPanels = new ArrayList<SamplePropertiesPanel>();
    private CamTableViewPanel<HistoryResultTableEntry> table;
    private IHistorySupportProvider hsp;

    HistoryShowSampleProperties (CamTableViewPanel<HistoryResultTableEntry> aTable, IHistorySupportProvider aHsp)
    {
        table = aTable;
        hsp = aHsp;
    }

    @SuppressWarnings("unchecked")
	public void actionPerformed (ActionEvent e)
    {
        // The unchecked cast relies on the table holding HistoryResultTableEntry rows. Rows are
        // handled in selection order, so selecting three rows can open three dialogs one after
        // another.
        List<HistoryResultTableEntry> selected = (List<HistoryResultTableEntry>) table.getSelectedItemsCamVector ();

        for (int i=0; i<selected.size (); i++)
        {
        	HistoryResultTableEntry entry = selected.get (i);
        	List<ISampleChart> sampleChartArray = entry.getSampleChartArray ();
        	if (sampleChartArray != null && sampleChartArray.size () != 0)
            {
        	    // This first chart is shown only in the single-chart case; in the other branch it
        	    // is replaced by the user's choice.
        	    ISampleChart sampleChart = sampleChartArray.get (0);
                // more than one chart: let the user choose one
                if (sampleChartArray.size () == 1)
                {
                    displaySampleProperties (sampleChart);
                }
                else
                {
                    CKCChooserPanel pnCKCChooser = new CKCChooserPanel (hsp.getParentFrame (), sampleChartArray, true);
                    // A null or empty selection shows nothing for this row. Of several chosen
                    // charts, only the first is displayed.
                    List<ISampleChart> selSamplesInChart = pnCKCChooser.getSelection (sampleChartArray);

                    if (selSamplesInChart != null && !selSamplesInChart.isEmpty ())
                    {
                        sampleChart = selSamplesInChart.get (0);
                        if (sampleChart != null) displaySampleProperties (sampleChart);
                    }
                }
            }
            else
            {
        	    // The sample id is formatted as a whole number with no grouping, e.g. 1234 rather
        	    // than 1,234.
        	    JOptionPane.showMessageDialog (hsp.getParentFrame (), Localizer.localize (
        	            this, "msg.sample", "Sample {0, number, #} does not belong to any chart",
        	            new Object[]{entry.getSampleId()}), CommonLocalizedTexts.getWarnLabel (), JOptionPane.WARNING_MESSAGE);
            }
        }
    }

    private void displaySampleProperties (ISampleChart sampleChart)
    {
        try
        {
            // A cached panel is reused for a chart that equals one shown before, so repeated
            // clicks on the same chart do not build a new panel.
            SamplePropertiesPanel panel = isPanelAlreadyCreated (sampleChart);
            if (panel == null)
            {
                panel = new SamplePropertiesPanel (sampleChart, false, false, hsp.getParentFrame ());
                // Only newly built panels are cached, which keeps each chart in the list at most
                // once as long as equals holds.
                createdSampleInfoPanels.add(panel);
            }

            SamplePropertiesDialog dialog = new SamplePropertiesDialog (hsp, panel);
            dialog.pack ();
            SomeUtilities.centerDialog (dialog);
            dialog.setVisible (true);
        }
        catch (UserException e)
        {
        	// Server errors raised while building the panel or dialog are passed to
        	// ServerExceptionHandler with the navigator. The finally block also stops the progress
        	// display on every path, including success.
        	Navigator.stopProgressDisplay ();
            ServerExceptionHandler.handle (e, Navigator.getNavigator ());
        }
        catch (SystemException e)
        {
        	Navigator.stopProgressDisplay ();
            ServerExceptionHandler.handle (e, Navigator.getNavigator ());
        }
        finally
        {
        	Navigator.stopProgressDisplay ();
        }
    }

    /**
     * Linear search that returns the first cached panel whose edited data equals the chart, or
     * null when none matches. The empty check only returns early.
     */
    private SamplePropertiesPanel isPanelAlreadyCreated (ISampleChart sampleChart)
    {
        if (createdSampleInfoPanels.isEmpty ()) return null;

        for (SamplePropertiesPanel pnl : createdSampleInfoPanels)
        {
            if (sampleChart.equals (pnl.getEditedCKCData ()))
                return pnl;
        }
        return null;
    }

    /**
     * actionPerformed must not run after this call, because it reads the table and provider that
     * are set to null here.
     */
    void dispose ()
    {
        for (int i=0; i<createdSampleInfoPanels.size (); i++)
        {
            SamplePropertiesPanel pnl = createdSampleInfoPanels.get (i);
            pnl.dispose ();
        }
        createdSampleInfoPanels.clear ();
        table = null;
        hsp = null;
    }
}
