/*
 * Shows a non-modal, always-on-top wait dialog that is tied to one SwingWorker. The worker's
 * constructor builds and shows the dialog, then registers it as a property listener, so "progress"
 * events switch the bar from indeterminate to a percentage. The Cancel button and the window close
 * box both call cancel(true) on the worker. The overridden dispose strips the components and
 * listeners and drops the worker reference.
 */
package com.talriro.chart.spc.workers;

import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.core.CommonLocalizedTexts;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

/**
 * Provides progress indicator to be shown while displaying single or
 * multiple-select offline SPC chart
 * 
 */
public final class ChartProgressIndicator extends JDialog
		implements PropertyChangeListener {

	private static final String PLEASE_WAIT = 
		"Please wait.. the data is being processed."; 
	private static final String NUM_OF_SELECTED_ITEMS = 
		"Total number of selected items: ";
	
	private static final long serialVersionUID = 0l;
	
	private JLabel lbPleaseWait;
	private JLabel lbNumItems; 
	private JProgressBar progressBar;
	private JButton btCancel;
	/**
	 * Worker stopped by the Cancel button and by closing the window; it is cleared in dispose.
	 */
	private SwingWorker<?, ?> sw;
	
			
	public ChartProgressIndicator(JFrame aParentFrame, String aTitle, 
			int numItems, SwingWorker<?, ?> aSw) {
		super(aParentFrame, aTitle);
		sw = aSw;
		
		setAlwaysOnTop(true);
		setResizable(false);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

	    lbPleaseWait = new JLabel(PLEASE_WAIT);
	    lbNumItems = new JLabel(NUM_OF_SELECTED_ITEMS + numItems);
		// The range 0 to 100 matches the values SwingWorker.setProgress accepts, so incoming
		// values are set on the bar directly.
		progressBar = new JProgressBar(0, 100);
		progressBar.setPreferredSize(new Dimension(300, 20));
		// The bar stays indeterminate until the first progress event reaches propertyChange.
		progressBar.setIndeterminate(true);
		
		btCancel = new JButton(CommonLocalizedTexts.getCancelLabel());
		
		JPanel pnAll = new JPanel();
		pnAll.setLayout(new BoxLayout(pnAll, BoxLayout.Y_AXIS));

		lbPleaseWait.setAlignmentX(Component.LEFT_ALIGNMENT);
		lbNumItems.setAlignmentX(Component.LEFT_ALIGNMENT);
		progressBar.setAlignmentX(Component.LEFT_ALIGNMENT);

		pnAll.add(lbPleaseWait);
		pnAll.add(Box.createRigidArea(new Dimension(0, 5)));
		// The count line appears only for multiple selections; the single-chart worker passes 1,
		// so its dialog shows just the wait text and the bar.
		if (numItems > 1) {
			pnAll.add(lbNumItems);
			pnAll.add(Box.createRigidArea(new Dimension(0, 5)));
		}
		pnAll.add(progressBar);
		pnAll.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		JPanel pnCancel = new JPanel();
		pnCancel.add(btCancel);

		getContentPane().add(pnAll, BorderLayout.CENTER);
		getContentPane().add(pnCancel, BorderLayout.SOUTH);
		
		// Closing from the title bar disposes the dialog through DISPOSE_ON_CLOSE, so the worker
		// has to be stopped here as well.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				sw.cancel(true);
			}
		});

		btCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				sw.cancel(true);
				ChartProgressIndicator.this.dispose();
			}
		});
	}
	
	/**
	 * Packs the dialog, centers it and shows it.
	 */
	public void setVisible() {
		// pack must run before centering so the dialog has its final size when its position is
		// computed.
		pack();
		SomeUtilities.centerDialog(this);
		setVisible(true);		
	}
	
	/**
	 * Property change event - progress.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String strPropertyName = evt.getPropertyName();
	    // Other bound properties of the worker, such as state, are ignored; progress values arrive
	    // as Integer in the range 0 to 100.
	    if ("progress".equals(strPropertyName)) {
	    	progressBar.setIndeterminate(false);
	    	progressBar.setStringPainted(true);
	        int progress = (Integer) evt.getNewValue();	        
	        progressBar.setValue(progress);
	    } 		
	}

	
	/**
	 * Anti-leak implementation.
	 */
	@Override
	public void dispose() {

		// Components and listeners are removed before super.dispose, so a closed dialog keeps no
		// references to its children or to the worker.
		getContentPane().removeAll();
		getRootPane().removeAll();

		SomeUtilities.removeAllJDialogListeners(this);
		SomeUtilities.removeCompListeners(btCancel);
		
		sw = null;
		
		super.dispose();
	}
}
