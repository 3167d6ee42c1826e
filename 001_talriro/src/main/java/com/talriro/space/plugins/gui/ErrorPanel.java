/*
 * Shows a short error message with a toggle button that reveals or hides a scrollable stack trace
 * of the last exception reported for a chart plug-in. displayException sets the label and fills
 * the text area through update. The button handler adds or removes the details panel, then tells
 * each of the plug-in's listeners to resize, because the panel's height has changed. dispose
 * detaches listeners and drops references, so the panel must not be shown or clicked afterwards.
 */
package com.talriro.space.plugins.gui;

import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.plugins.core.ISpaceChartPlugin;
import com.talriro.space.plugins.core.ISpaceChartPluginChangeListener;
import com.talriro.space.plugins.core.PluginEvent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;

/**
 * This panel displays the error/exception that occurred during a 
 * background calculation. This panel encapsulates both the short description
 * of the error and the display of the error details.   
 *
 */
public final class ErrorPanel extends JPanel {

   private static final long serialVersionUID = 0L;
   
   private static Logger log4j = Logger.getLogger(ErrorPanel.class);
   
   private JPanel pnErrorDetails;
   private JTextArea taText = new JTextArea();
   private JScrollPane taScrollPane = new JScrollPane(taText);
   private JLabel lbShortErrDescr;
   
   private JButton btShowDetails;

   /**
    * Starts false, so the button first reads "Show" and the details panel is not added until the
    * first click.
    */
   private boolean showErrorDetails = false;
   
   private ISpaceChartPlugin plugin;   // The plugin whose error is displayed 
   
   public ErrorPanel(ISpaceChartPlugin aPlugin) {
   	
   	plugin = aPlugin;   	
      lbShortErrDescr = new JLabel();
      btShowDetails = new JButton(showErrorDetails ? "Hide" : "Show");

      JPanel pnErrorHead = new JPanel();
      pnErrorHead.setLayout(new BorderLayout());
   	pnErrorHead.add(lbShortErrDescr, BorderLayout.CENTER);
   	pnErrorHead.add(btShowDetails, BorderLayout.EAST);
   	
   	setLayout(new BorderLayout());	
   	add(pnErrorHead, BorderLayout.NORTH);
   	   	
   	// Create here the error details panel for later use 
   	pnErrorDetails = createErrorDetailsPanel();
    	
   	btShowDetails.addActionListener(new ActionListener() {
   		public void actionPerformed(ActionEvent e) {
   			// Flips the state first. The branch below then adds the details panel to CENTER or
   			// removes it, and keeps the button label in step with what is shown.
   			showErrorDetails =! showErrorDetails;

   			if (showErrorDetails) {
		   		add(pnErrorDetails, BorderLayout.CENTER);
		   		btShowDetails.setText("Hide");
   			}
   			else {
   				remove(pnErrorDetails);
   				btShowDetails.setText("Show");
   			}
	   		
	   		// Revalidation recomputes the layout after the child change. Without it, the added or
	   		// removed details would not appear until some other layout pass.
	   		revalidate();
	   		// Ask plug-in to resize it's view component
	   		for (ISpaceChartPluginChangeListener pl : plugin.getPluginListeners()) {
	   			pl.pluginChanged(plugin, PluginEvent.RESIZE);
	   		}
   		}
   	});
   }
   
   /**
    * Builds the details container once. taText and taScrollPane already exist from field
    * initialization, so this can run from the constructor. The fixed 250x150 minimum and preferred
    * size give the trace area a usable height inside a BorderLayout.
    */
   private JPanel createErrorDetailsPanel() {
   
   	JPanel pn = new JPanel();
   	
   	taText.setEditable(false);
   	taText.setName("ErrorDetails");
   	
   	Dimension dim = new Dimension(250, 150);

   	taScrollPane.setMinimumSize(dim);
   	taScrollPane.setPreferredSize(dim);
   	
		pn.setLayout(new BorderLayout());   	
   	pn.add(taScrollPane, BorderLayout.CENTER);
   	
   	return pn;
   }
   
   /**
    * Displays an exception that occurred during a background calculation request.
    * @param message short error description
    * @param t exception
    */
   public void displayException(String message, Throwable t) {
   	
   	// Logs only when both a message and an exception are given. A null message leaves the previous
   	// label text, and a null exception leaves the previous trace because update returns early.
   	if (message != null && t != null) {
   		log4j.warn(message, t);
   	}
   	
   	if (message != null)
   		lbShortErrDescr.setText(message);
   	update(t);
   }
 
   /**
    * Updates this exception panel with the new exception having
    * occurred the last time the plug in was called.
    * @param t exception
    */
   private void update(Throwable t)
   {
   	if (t == null) return;
   	
		// Renders the full stack trace, including any causes, into an in-memory buffer for the
		// text area.
		StringWriter writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		t.printStackTrace(pw);
		pw.close();
		StringBuffer sb = writer.getBuffer();
		// taText is null after dispose, so a late call ends here without touching the component.
		if (sb == null || taText == null) return;

		taText.setText(sb.toString());
   	taText.repaint();
	}

	/**
	 * Removes children and listeners and nulls the component and plug-in references. The toggle
	 * handler reads plugin and btShowDetails, so no clicks may arrive after this.
	 */
	public void dispose() {
		
		this.removeAll();
		
		if (pnErrorDetails != null) {
			pnErrorDetails.removeAll();
		}
		
		if (taText != null) {
			SomeUtilities.removeCompListeners(taText);
			taText = null;
		}
		
		if (taScrollPane != null) {
			SomeUtilities.removeCompListeners(taScrollPane);
			taScrollPane = null;
		}
		
		if (btShowDetails != null) {
			SomeUtilities.removeListeners(btShowDetails);
			btShowDetails = null;
		}
		
		plugin = null;
	}
}
