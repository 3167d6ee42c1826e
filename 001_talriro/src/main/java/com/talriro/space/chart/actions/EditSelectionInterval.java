/*
 * Lets the user edit the sample selection interval of a display panel through a modal dialog.
 * Before the dialog opens, the intervals of all the panel's data sources are merged into one span,
 * from the earliest start to the latest end. That span is pushed back to every source and prefills
 * the dialog. When the panel fires its action, the chosen interval is applied either to all charts
 * of the offline frame or only to this panel, wrapped in a progress display.
 */
package com.talriro.space.chart.actions;

import com.talriro.chart.spc.keys.DsKey;
import com.talriro.jfc.actions.ActionGroup;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SpaceDisplayFrame;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.common.SpcSelectionIntervalPanel;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.navigator.offrk.SpaceOfflineDisplayFrame;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JMenuItem;

public final class EditSelectionInterval extends TAction
{
	private static final long serialVersionUID = 0L;
	
	private SpaceDisplayPanel sodp;
	
	public EditSelectionInterval(SpaceDisplayPanel aSdp)
	{
		super(ActionGroup.FILE, ActionsSection.FILE_SAMPLES.name(), //
			getLocalizedMenu(), null, null);
		
		sodp = aSdp;
	}

	private static JMenuItem getLocalizedMenu()
	{
		return Localizer.localizeMenu(EditSelectionInterval.class, "mn.mi_selection", //
			new LocalizedMenuText("Selection Interval...", 'S', //
			"Edit Sample Selection Interval", "CONTROL S", 1));
	}

	@Override
	public String getName()
	{
		return Localizer.localize(EditSelectionInterval.class, "lb.select_a_collection_of_samples", //
			"Select a collection of samples");
	}
	
	public IActionCategory getCategory()
	{
		return ActionCategory.REFRESH;
	}
	
	public int getOrdinal()
	{
		return 1;
	}
	
	@Override
	public boolean isEnabled()
	{
		return sodp.isAnyChartDisplayed();
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
        final SpaceDisplayFrame frame = sodp.getParentFrame();
        // The offline frame reference is needed for the apply-to-all branch in the listener.
        final SpaceOfflineDisplayFrame offlineFrame = (SpaceOfflineDisplayFrame)frame;
		// The dialog is modal, so setVisible below blocks until it closes and the clean-up lines
		// run only then.
		JDialog dialog = new JDialog(frame, //
			Localizer.localize(this, "label.selection_interval", "Selection Interval"), true);

        // Extract the selection interval spanning all data sources of the current MPC
        SpcSelectionInterval si = getMPCSelectionInterval();
		final SpcSelectionIntervalPanel panel = new SpcSelectionIntervalPanel(dialog, si);
		
		panel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
                final String msg = Localizer.localize(EditSelectionInterval.this, //
					"msg.please_wait", "Please wait... Data is loaded from the server.");
                // The progress display surrounds the apply step, during which data is loaded from
                // the server as the message says.
                frame.startProgressDisplay(msg);

                SpcSelectionInterval aSi = panel.getSelectionInterval();
                // Apply-to-all hands the interval to the frame for every chart; otherwise only
                // this panel receives it.
                if (aSi.isApplyToAllCharts())
                    offlineFrame.setSelectionIntervalToAll(aSi);
                else
                    sodp.setSelectionInterval(aSi);
                
                frame.stopProgressDisplay();
			}
		});

		dialog.getContentPane().add(panel);
		dialog.pack();
		SomeUtilities.centerDialog(dialog);
		dialog.setVisible(true);
		dialog.getContentPane().removeAll();
		dialog.dispose();
		panel.dispose();
	}

    /**
     * Extracts the selection interval spanning all data sources of the current MPC (earliest start, latest end)
     * and assigns it to every data source.
     */
    private SpcSelectionInterval getMPCSelectionInterval() {
        // Sentinels, so the first real start or end always replaces them.
        int minMPCStartDate = Integer.MAX_VALUE;
        int maxMPCEndDate = Integer.MIN_VALUE;
        boolean hasUnlimited = false;
        boolean hasNow = false;

        ISpcDataProvider dsProvider = null;
        SpcSelectionInterval si = null;

        ISpcDataProvider[] dsProviders = sodp.getDataSources();

        for (int i = 0; i < dsProviders.length; i++) {
            dsProvider = dsProviders[i];
            si = (SpcSelectionInterval)dsProvider.get(DsKey.SELECTION_INTERVAL);
            
            // An unlimited start adds nothing to the minimum; it only sets the flag, which wins in
            // the final result.
            if (!si.isUnlimited()) {
                minMPCStartDate = (si.getProcessedStart() < minMPCStartDate) ? si.getProcessedStart() : minMPCStartDate;
            }
            else {
            	hasUnlimited = true;
            }
                
            // An end of 0 means the interval runs to now, so it is kept out of the maximum and
            // sets the flag instead. For example, ends 300 and 0 give 0, while ends 300 and 500
            // give 500.
            if (si.getEnd() != 0) {
                maxMPCEndDate = (si.getEnd() > maxMPCEndDate) ? si.getEnd() : maxMPCEndDate;
            }
            else {
            	hasNow = true;
            }
        }

        // The interval object returned for the first source carries the merged span. For example,
        // starts of 100 and 50 with no unlimited source give a start of 50.
        si = (SpcSelectionInterval)dsProviders[0].get(DsKey.SELECTION_INTERVAL);

        // If at least one data source has an unlimited start or no end (now), then the MPC interval has too
        si.setStart(hasUnlimited ? 0 : minMPCStartDate);
        si.setEnd(hasNow ? 0 : maxMPCEndDate);
        
        // Assign the MPC-wide (GroupChartSetup-wide) SL to every ds of it
        for (int i = 0; i < dsProviders.length; i++) {
            dsProvider = dsProviders[i];
            // Every source, including the first, is initialized with the same merged interval
            // object.
            dsProvider.initSelectionInterval(si);
        }
        
        return si;
    }
}
