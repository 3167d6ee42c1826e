/*
 * Base class for the chart print actions. Subclasses choose preview or real printing in
 * printCharts, and actionPerformed wraps that call in the panel's beginAction and endAction.
 * printChartsUtility shows a PrintDialog that is told whether MPC mode is on. Cancel ends the
 * call. Otherwise the settings chosen in the dialog are copied into a new PrintSettings. A
 * ChartPrinter then prints or previews the panel's chart display through a ChartPrintProvider.
 */
package com.talriro.space.chart.actions;

import com.talriro.chart.spc.ChartPrintProvider;
import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.chart.spc.printing.IPrintSupplier;
import com.talriro.chart.spc.printing.PrintDialog;
import com.talriro.chart.spc.printing.PrintSettings;
import com.talriro.chart.spc.printing.inetsoft.ChartPrinter;
import com.talriro.jfc.actions.ActionGroup;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SpaceDisplayFrame;
import com.talriro.space.common.SpaceDisplayPanel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;

public abstract class PrintCharts extends TAction {

    private static final long serialVersionUID = 0L;

    /**
     * Protected so subclasses share the panel; it gives the frame, group setup and chart display
     * used in printing.
     */
    protected SpaceDisplayPanel sdp;

    public PrintCharts(final SpaceDisplayPanel aSdp, final JMenuItem mi, final JMenuItem miCtx, final AbstractButton ab) {
        super(ActionGroup.FILE, ActionsSection.FILE_PRINT.name(), mi, miCtx, ab);
        sdp = aSdp;
    }
    
    public IActionCategory getCategory() {
		return ActionCategory.APPEARANCE;
	}

	public int getOrdinal() {
		return 0;
	}

    @Override
    public boolean isEnabled() {
        // Printing is offered only while the panel shows at least one chart.
        return sdp.isAnyChartDisplayed();
    }

    public void actionPerformed(final ActionEvent event) {
        sdp.beginAction();
        printCharts();
        sdp.endAction();
    }

    /**
     * Each subclass implements this by calling printChartsUtility with its own preview flag.
     */
    protected abstract void printCharts();
    
    /**
     * Package-private and final, so only actions in this package can start printing, and always
     * through the same dialog-then-print sequence.
     */
    final void printChartsUtility(final boolean isPreviewMode) {
        final SpaceDisplayFrame frame = sdp.getParentFrame();
        
        PrintSettings printSettings = new PrintSettings();

        GroupChartSetup gcs = sdp.getGroupChartSetup();
        final PrintDialog printDialog = new PrintDialog(frame, isPreviewMode, gcs.isMPCMode());
        printDialog.setVisible(true);
        // The option is read after setVisible returns; CANCEL stops here so no settings are
        // applied and nothing is printed.
        PrintDialog.Option option = printDialog.getOption();
        if (option == PrintDialog.Option.CANCEL) {
            return;
        }
        // Each call starts from a fresh PrintSettings filled only from the dialog.
        printDialog.applyPrintSettings(printSettings);

    	IPrintSupplier printSupplier = new ChartPrintProvider(sdp.getChartDisplayPanel());
    	ChartPrinter chartPrinter = new ChartPrinter(printSettings, printSupplier);
        chartPrinter.preparePrint(frame, isPreviewMode);
    }

}
