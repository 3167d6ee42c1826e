package com.talriro.space.chart.ui;

import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.common.AppendCommentPanel;
import com.talriro.space.common.IHistorySupportProvider;
import com.talriro.space.core.ISampleChart;
import com.talriro.utility.Localizer;

import java.util.List;

import javax.swing.JDialog;

/**
 * 
 * This class implements  a dialog for Append Comment support
 *
 */
public final class AppendCommentDialog extends JDialog {

	private static final long serialVersionUID = 0L;
	private static final String TITLE = 
		Localizer.localize(AppendCommentDialog.class, "label.append_comment", 
				"Append Comment");
	private AppendCommentPanel pnAppendComment;

	/**
	 * Constructor for a modal dialog.
	 * @param sampleChartList - a list of sample charts
	 * @param aHsp - an history support provider
	 * @param theAuthor - an author
	 */
	public AppendCommentDialog(List<ISampleChart> sampleChartList, IHistorySupportProvider aHsp, String theAuthor) {
		// aHsp must not be null. The dialog is modal and owned by the provider's parent frame.
		super(aHsp.getParentFrame(), TITLE, true);
		
		pnAppendComment = new AppendCommentPanel(sampleChartList, aHsp, theAuthor);
		getContentPane().add(pnAppendComment);
		
		pack();
		SomeUtilities.centerDialog(this);
	}
	
	/**
	 * Activate this dialog.
	 */
	public void display() { 
		// Blocks until the dialog is hidden, because it is modal.
		setVisible(true); 
	}
	
	/**
	 * free window resources
	 */
	@Override
	public void dispose() {		
		
		// The null check lets dispose run more than once. The panel is released before the content
		// pane is emptied.
		if (pnAppendComment != null) {
			pnAppendComment.dispose();
			pnAppendComment = null;
		}
		getContentPane().removeAll();
		super.dispose();
	}
}
